/*
 * Each bind hands the row's resource id to Glide and shows or hides the overlay by comparing the
 * row position to the selected index. Each bind also sets a tap handler. A tap stores the new
 * index and rebinds the previously selected row and the tapped row, which hides the old overlay
 * and shows the new one. No listener is kept, so the choice stays inside the adapter.
 */
package com.telrano.manlymakeover.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.telrano.manlymakeover.R;

/**
 * Shows filter preview images from resource ids through Glide and marks at most one as
 * selected; none is selected until the first tap.
 */
public class FiltersAdapter extends RecyclerView.Adapter<FiltersAdapter.ViewHolder> {

    private Context mContext;
    private int[] liveFilters;
    private int selected = -1;

    /**
     * The activity is kept only as a Context for Glide and the inflater; the id array is stored by
     * reference.
     */
    public FiltersAdapter(FragmentActivity context, int[] filtersList) {
        mContext = context;
        liveFilters = filtersList;
    }

    @Override
    public int getItemCount() {
        return liveFilters.length;
    }

    @Override
    public void onBindViewHolder(final @NonNull ViewHolder holder, int position) {
        // Boxing the id picks Glide's load(Integer) overload, which treats the value as a drawable
        // resource id.
        Glide.with(mContext)
                .load(Integer.valueOf(liveFilters[holder.getAdapterPosition()]))
                .into(holder.filterImage);
        if (holder.getAdapterPosition() == selected) {
            holder.layoutSelect.setVisibility(View.VISIBLE);
        } else {
            holder.layoutSelect.setVisibility(View.INVISIBLE);
        }
        // The handler reads the holder's position at tap time; tapping the selected row returns
        // early without rebinding.
        holder.rootView.setOnClickListener(view -> {

            if (selected == holder.getAdapterPosition()) {
                return;
            }

            // Saving the old index lets both rows rebind: if selected is 1 and row 4 is tapped,
            // selected becomes 4 and rows 1 and 4 redraw their overlays.
            int temp = selected;
            selected = holder.getAdapterPosition();
            notifyItemChanged(temp);
            notifyItemChanged(holder.getAdapterPosition());
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.filters_adapter_view, viewGroup, false);
        return new ViewHolder(itemView);
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView filterImage;
        private FrameLayout layoutSelect;
        private RelativeLayout rootView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            filterImage = itemView.findViewById(R.id.filter_view_item);
            // rootView is the view looked up by R.id.filterImage, and taps on it are what select a
            // row.
            rootView = itemView.findViewById(R.id.filterImage);
            layoutSelect = itemView.findViewById(R.id.filter_view_secondary);
        }
    }


}
