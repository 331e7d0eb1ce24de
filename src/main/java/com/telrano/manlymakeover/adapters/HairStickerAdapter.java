/*
 * Shows hair images decoded from an array of asset paths, with at most one row marked selected by
 * an overlay. Binding decodes the row's asset into a bitmap and shows the overlay only when the
 * row's position matches the selected index. Binding also sets a tap handler that moves that index
 * and rebinds both the previous and the tapped row, so the highlight follows the last tap.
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

public class HairStickerAdapter extends RecyclerView.Adapter<HairStickerAdapter.StickerViewHolder> {

    private String[] listOfStickers;
    private Context context;
    /**
     * -1 stands for no selection, so no overlay shows until the first tap.
     */
    private int selected = -1;


    public HairStickerAdapter(String[] listOfStickers, Context context) {
        this.listOfStickers = listOfStickers;
        this.context = context;
    }


    @Override
    public int getItemCount() {
        // An empty array gives an empty list.
        return listOfStickers.length;
    }

    @Override
    public void onBindViewHolder(final @NonNull StickerViewHolder holder, int position) {

        try {
            Bitmap bitmap;
            // The asset stream is closed by try-with-resources as soon as decoding finishes or
            // fails.
            try (InputStream stream = this.context.getAssets().open(listOfStickers[holder.getAdapterPosition()])) {
                bitmap = BitmapFactory.decodeStream(stream);
            }
            holder.stickerImage.setImageBitmap(bitmap);
            if (holder.getAdapterPosition() == selected) {
                holder.layoutSelect.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the overlay's space reserved, so rows do not change size as the
                // selection moves.
                holder.layoutSelect.setVisibility(View.INVISIBLE);
            }
            holder.rootView.setOnClickListener(view -> {
                // A repeated tap on the current row returns before any rebind.
                if (selected == holder.getAdapterPosition()) {
                    return;
                }

                // For example, with selected at 0, tapping row 3 sets selected to 3 and rebinds
                // rows 0 and 3, which hides one overlay and shows the other.
                int temp = selected;
                selected = holder.getAdapterPosition();
                notifyItemChanged(temp);
                notifyItemChanged(holder.getAdapterPosition());
            });
        } catch (Exception e) {
            // A failure to open or decode the asset is printed, and the row keeps whatever image,
            // overlay and handler it had from an earlier bind.
            e.printStackTrace();
        }


    }

    @NonNull
    @Override
    public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The row is inflated against the parent for its layout params but not attached, since
        // RecyclerView attaches it.
        View itemView = LayoutInflater.from(context).inflate(R.layout.hair_adapter_view, viewGroup, false);
        return new StickerViewHolder(itemView);
    }

    class StickerViewHolder extends RecyclerView.ViewHolder {

        private ImageView stickerImage;
        private  FrameLayout layoutSelect;
        private RelativeLayout rootView;

        StickerViewHolder(@NonNull View itemView) {
            super(itemView);
            stickerImage = itemView.findViewById(R.id.hair_sticker_view_item);
            layoutSelect = itemView.findViewById(R.id.hair_adapder_view_secondary);
            rootView = itemView.findViewById(R.id.hair_adapter_root_view);
        }
    }


}
