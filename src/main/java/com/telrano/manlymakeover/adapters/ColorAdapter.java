/*
 * Shows a row of color swatches taken either from an int color array or from a string array of
 * color codes, with the first swatch marked selected at the start. colorSet being non-null decides
 * which array is used for drawing and for the item count, since each constructor sets only one of
 * them. Each bind paints the CircleView from the matching entry and shows or hides the check
 * image. Each bind also sets a tap handler. A tap moves the shared selected index, rebinds both
 * rows and reports the new position to the listener.
 */
package com.telrano.manlymakeover.adapters;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telrano.manlymakeover.R;
import com.telrano.manlymakeover.fragments.SkinColorFragment;
import com.telrano.manlymakeover.view.CircleView;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {

    /**
     * Only one of colorPalette and colorSet is assigned by a constructor; the other stays null.
     */
    private int[] colorPalette;
    private String colorSet[];
    /**
     * Starting at 0 marks the first swatch as selected before any tap, and the listener is not
     * called for this initial choice.
     */
    private int selected = 0;
    private ColorChoosenListener mListener;
    /**
     * When true, string colors are drawn as the view background instead of as the paint fill.
     */
    private boolean IsStickerSeleted;

    /**
     * The fragment is stored as a ColorChoosenListener, so it must implement that interface.
     */
    public ColorAdapter(int[] colorPalettte, boolean IsSticker, SkinColorFragment listener) {
        this.colorPalette = colorPalettte;
        IsStickerSeleted = IsSticker;
        mListener = listener;
    }

    public ColorAdapter(String[] colorSett, boolean IsSticker, ColorChoosenListener listener) {
        colorSet = colorSett;
        IsStickerSeleted = IsSticker;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.circle_imageview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    @SuppressLint("ResourceType")
    public void onBindViewHolder(final ViewHolder holder, int position) {

        if (!IsStickerSeleted) {
            if (colorSet != null) {
                // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException on other strings; nothing here catches it.
                holder.imageView.paint.setColor(Color.parseColor(colorSet[holder.getAdapterPosition()]));
            } else {
                holder.imageView.paint.setColor(colorPalette[holder.getAdapterPosition()]);
            }
        } else {
            // Alpha 00 makes the paint fully transparent, so the swatch shows the background color
            // set on the next lines instead of a painted fill.
            holder.imageView.paint.setColor(Color.parseColor("#00ffffff"));
            if (colorSet != null) {
                holder.imageView.setBackgroundColor(Color.parseColor(colorSet[holder.getAdapterPosition()]));
            } else {
                holder.imageView.paint.setColor(colorPalette[holder.getAdapterPosition()]);
            }
        }

        // Changing the paint color alone does not redraw the view, so invalidate forces the swatch
        // to redraw with the new color.
        holder.imageView.invalidate();

        if (holder.getAdapterPosition() == selected) {
            holder.selectedImageView.setVisibility(View.VISIBLE);
        } else {
            // GONE, unlike INVISIBLE, also gives up the check image's layout space.
            holder.selectedImageView.setVisibility(View.GONE);
        }

        holder.filterRoot.setOnClickListener(view -> {

            if (selected == holder.getAdapterPosition()) {
                return;
            }

            // Same single-selection swap as the other adapters: if selected is 0 and row 3 is
            // tapped, rows 0 and 3 rebind and then the listener receives 3.
            int temp = selected;
            selected = holder.getAdapterPosition();
            notifyItemChanged(temp);
            notifyItemChanged(holder.getAdapterPosition());

            // The listener is null-checked and runs after both rebinds are requested.
            if (mListener != null)
                mListener.colorChoosen(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return colorSet != null ? colorSet.length : colorPalette.length;
    }

    public interface ColorChoosenListener {
        void colorChoosen(int postion);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private CircleView imageView;
        private ImageView selectedImageView;
        private RelativeLayout filterRoot;


        ViewHolder(View itemView) {
            super(itemView);
            imageView = (CircleView) itemView.findViewById(R.id.color_picker);
            selectedImageView = (ImageView) itemView.findViewById(R.id.imageSelection);
            filterRoot = (RelativeLayout) itemView.findViewById(R.id.filterRoot);
        }
    }

}
