/*
 * Shows a list of images decoded from asset paths and marks at most one row as selected with an
 * overlay. Each bind opens the row's asset, decodes it to a bitmap, and shows or hides the overlay
 * by comparing the row's position to the shared selected index. Each bind also sets a tap handler.
 * A tap moves that index and rebinds both the old and the new row, so only one overlay is visible
 * at a time.
 */
package com.telrano.manlymakeover.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telrano.manlymakeover.R;

import java.io.InputStream;
import java.util.ArrayList;

public class BeardStickerAdapter extends RecyclerView.Adapter<BeardStickerAdapter.StickerViewHolder> {

    private ArrayList<String> stickersList;
    private Context context;
    /**
     * -1 means nothing is selected, because no adapter position equals it, so every overlay starts
     * hidden.
     */
    private int selected = -1;


    public BeardStickerAdapter(ArrayList<String> stickersList, Context context) {
        this.stickersList = stickersList;
        this.context = context;
    }


    @Override
    public int getItemCount() {
        return stickersList.size();
    }

    @Override
    public void onBindViewHolder(final @NonNull StickerViewHolder holder, int position) {
        try {
            Bitmap bitmap;
            // The path is taken from the holder's current adapter position rather than the
            // position parameter. Try-with-resources closes the asset stream after decoding, even
            // when decoding throws.
            try (InputStream stream = this.context.getAssets().open(stickersList.get(holder.getAdapterPosition()))) {
                bitmap = BitmapFactory.decodeStream(stream);
            }
            holder.stickerImage.setImageBitmap(bitmap);
            if (holder.getAdapterPosition() == selected) {
                holder.layoutSelect.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE hides the overlay but keeps its space, so the row's size does not
                // change when selection moves.
                holder.layoutSelect.setVisibility(View.INVISIBLE);
            }
            // The handler is replaced on every bind, and it reads the holder's position when the
            // tap happens, not the position captured at bind time.
            holder.rootView.setOnClickListener(view -> {
                // Tapping the row that is already selected does nothing and avoids rebinding it
                // for no reason.
                if (selected == holder.getAdapterPosition()) {
                    return;
                }
                // The old index is saved before it is overwritten so that both rows get rebound.
                // For example, if selected is 2 and row 5 is tapped, selected becomes 5, rows 2
                // and 5 rebind, row 2 hides its overlay and row 5 shows it.
                int temp = selected;
                selected = holder.getAdapterPosition();
                notifyItemChanged(temp);
                notifyItemChanged(holder.getAdapterPosition());
            });
        } catch (Exception e) {
            // If the asset cannot be opened, or the index is bad, the trace is printed and the
            // rest of this bind is skipped, so the row gets no new bitmap, overlay state or click
            // handler.
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while leaving attachment to RecyclerView.
        View itemView = LayoutInflater.from(context).inflate(R.layout.beard_adapter_view, viewGroup, false);
        return new StickerViewHolder(itemView);
    }

    class StickerViewHolder extends RecyclerView.ViewHolder {

        private ImageView stickerImage;
        private  FrameLayout layoutSelect;
        private RelativeLayout rootView;

        StickerViewHolder(@NonNull View itemView) {
            super(itemView);
            stickerImage = itemView.findViewById(R.id.beard_sticker_view_item);
            layoutSelect = itemView.findViewById(R.id.beard_adapder_view_secondary);
            rootView = itemView.findViewById(R.id.beard_adapter_root_view);
        }
    }
}
