package com.telrano.manlymakeover.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telrano.manlymakeover.R;

import java.util.ArrayList;

public class StickersAdapter extends RecyclerView.Adapter<StickersAdapter.ViewHolder> {

    private ArrayList<String> stickersList;
    private Context context;


    /**
     * The list is kept by reference, so changes to it show only after the adapter is notified.
     */
    public StickersAdapter(ArrayList<String> stickersList, Context context) {
        this.context = context;
        this.stickersList = stickersList;
    }


    @Override
    public int getItemCount() {
        return stickersList.size();
    }

    @Override
    public void onBindViewHolder(final @NonNull ViewHolder holder, int position) {
        try {
            Glide.with(this.context).load(
                    Uri.parse("file:///android_asset/" + stickersList.get(holder.getAdapterPosition())))
                    .into(holder.imageView);
        } catch (Exception e) {
            // Only errors thrown while starting the load are printed here; Glide loads
            // asynchronously, so its own load failures are reported elsewhere.
            e.printStackTrace();
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The row is inflated with the parent's layout params but left for RecyclerView to attach.
        View itemView = LayoutInflater.from(context).inflate(R.layout.sticker_adapter_view, viewGroup, false);
        return new ViewHolder(itemView);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.adapter_image);
        }
    }
}
