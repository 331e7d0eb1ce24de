/*
 * ButterKnife-style binder: the constructor looks up sixteen views by id in the inflated layout
 * and assigns each to the matching AdjustFragment field. unbind reverses this by clearing the same
 * fields. The fragment's code reads these fields only between the two calls.
 */
package com.telrano.manlymakeover.fragments;

import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrano.manlymakeover.R;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class AdjustFragment_ViewBinding implements Unbinder {
    /**
     * Fragment whose fields are filled; null once unbind has run, which marks the bindings as
     * cleared.
     */
    private AdjustFragment target;

    public AdjustFragment_ViewBinding(AdjustFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is absent or the view has another type; the
        // quoted text names the field in that error.
        target.adjustSeekBar = Utils.findRequiredViewAsType(source, R.id.adjust_seekbar, "field 'adjustSeekBar'", AppCompatSeekBar.class);
        target.txtBrightness = Utils.findRequiredViewAsType(source, R.id.text_brightness, "field 'txtBrightness'", TextView.class);
        target.txtContrast = Utils.findRequiredViewAsType(source, R.id.text_contrast, "field 'txtContrast'", TextView.class);
        target.txtSaturation = Utils.findRequiredViewAsType(source, R.id.text_saturation, "field 'txtSaturation'", TextView.class);
        target.txtHue = Utils.findRequiredViewAsType(source, R.id.text_hue, "field 'txtHue'", TextView.class);
        target.txtSharpen = Utils.findRequiredViewAsType(source, R.id.text_sharpen, "field 'txtSharpen'", TextView.class);
        target.txtHighlights = Utils.findRequiredViewAsType(source, R.id.text_highlights, "field 'txtHighlights'", TextView.class);
        target.txtShadows = Utils.findRequiredViewAsType(source, R.id.text_shadows, "field 'txtShadows'", TextView.class);
        target.txtVignette = Utils.findRequiredViewAsType(source, R.id.text_vignette, "field 'txtVignette'", TextView.class);
        target.imgDone = Utils.findRequiredViewAsType(source, R.id.img_done, "field 'imgDone'", ImageView.class);
        target.imgClear = Utils.findRequiredViewAsType(source, R.id.img_clear, "field 'imgClear'", ImageView.class);
        target.imgAdjustDone = Utils.findRequiredViewAsType(source, R.id.img_save_done, "field 'imgAdjustDone'", ImageView.class);
        target.imgAdjustClear = Utils.findRequiredViewAsType(source, R.id.img_save_clear, "field 'imgAdjustClear'", ImageView.class);
        target.txtSave = Utils.findRequiredViewAsType(source, R.id.save_text, "field 'txtSave'", TextView.class);
        target.adjustLayout = Utils.findRequiredViewAsType(source, R.id.adjustLayout, "field 'adjustLayout'", RelativeLayout.class);
        target.mGPUImageView = Utils.findRequiredViewAsType(source, R.id.gpuimage, "field 'mGPUImageView'", GPUImageView.class);
    }

    @Override
    public void unbind() {
        AdjustFragment target = this.target;
        // A second unbind is rejected, so the fields are cleared exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so this binder no longer holds
        // the fragment.
        this.target = null;

        // Nulling every view field lets the old views be collected after the layout is gone; any
        // later access in the fragment will see null.
        target.adjustSeekBar = null;
        target.txtBrightness = null;
        target.txtContrast = null;
        target.txtSaturation = null;
        target.txtHue = null;
        target.txtSharpen = null;
        target.txtHighlights = null;
        target.txtShadows = null;
        target.txtVignette = null;
        target.imgDone = null;
        target.imgClear = null;
        target.imgAdjustDone = null;
        target.imgAdjustClear = null;
        target.txtSave = null;
        target.adjustLayout = null;
        target.mGPUImageView = null;
    }
}
