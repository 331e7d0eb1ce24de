/*
 * Connects LiveFiltersFragment to its layout. The constructor finds each required view by id in
 * source and stores it in the matching fragment field, and unbind later sets those fields back to
 * null. unbind may run only once per instance.
 */
package com.telrano.manlymakeover.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrano.manlymakeover.R;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class LiveFiltersFragment_ViewBinding implements Unbinder {
    private LiveFiltersFragment target;

    public LiveFiltersFragment_ViewBinding(LiveFiltersFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted field name appears in the message.
        target.mGPUImageView = Utils.findRequiredViewAsType(source, R.id.gpu_livefilter, "field 'mGPUImageView'", GPUImageView.class);
        target.filterCancelBtn = Utils.findRequiredViewAsType(source, R.id.img_save_clear, "field 'filterCancelBtn'", ImageView.class);
        target.filterDoneBtn = Utils.findRequiredViewAsType(source, R.id.img_save_done, "field 'filterDoneBtn'", ImageView.class);
        target.txtSave = Utils.findRequiredViewAsType(source, R.id.save_text, "field 'txtSave'", TextView.class);
        target.filtersList = Utils.findRequiredViewAsType(source, R.id.live_filters_gallery, "field 'filtersList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        LiveFiltersFragment target = this.target;
        // A second call throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mGPUImageView = null;
        target.filterCancelBtn = null;
        target.filterDoneBtn = null;
        target.txtSave = null;
        target.filtersList = null;
    }
}
