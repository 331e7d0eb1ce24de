package com.telrano.manlymakeover.fragments;

import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.a_2;

import com.telrano.manlymakeover.R;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Binds the layout's views into AdjustFragment's fields and clears them again on unbind.
 */
public class AdjustFragment_ViewBinding implements Unbinder {
    private AdjustFragment target;

    public AdjustFragment_ViewBinding(AdjustFragment target, View source) {
        this.target = target;

        // Each lookup names its field, so a missing or wrongly typed view fails with a message
        // that points to that field.
        target.adjustSeekBar = a_2.a(source, R.id.adjust_seekbar, "field 'adjustSeekBar'", AppCompatSeekBar.class);
        target.txtBrightness = a_2.a(source, R.id.text_brightness, "field 'txtBrightness'", TextView.class);
        target.txtContrast = a_2.a(source, R.id.text_contrast, "field 'txtContrast'", TextView.class);
        target.txtSaturation = a_2.a(source, R.id.text_saturation, "field 'txtSaturation'", TextView.class);
        target.txtHue = a_2.a(source, R.id.text_hue, "field 'txtHue'", TextView.class);
        target.txtSharpen = a_2.a(source, R.id.text_sharpen, "field 'txtSharpen'", TextView.class);
        target.txtHighlights = a_2.a(source, R.id.text_highlights, "field 'txtHighlights'", TextView.class);
        target.txtShadows = a_2.a(source, R.id.text_shadows, "field 'txtShadows'", TextView.class);
        target.txtVignette = a_2.a(source, R.id.text_vignette, "field 'txtVignette'", TextView.class);
        target.imgDone = a_2.a(source, R.id.img_done, "field 'imgDone'", ImageView.class);
        target.imgClear = a_2.a(source, R.id.img_clear, "field 'imgClear'", ImageView.class);
        target.imgAdjustDone = a_2.a(source, R.id.img_save_done, "field 'imgAdjustDone'", ImageView.class);
        target.imgAdjustClear = a_2.a(source, R.id.img_save_clear, "field 'imgAdjustClear'", ImageView.class);
        target.txtSave = a_2.a(source, R.id.save_text, "field 'txtSave'", TextView.class);
        target.adjustLayout = a_2.a(source, R.id.adjustLayout, "field 'adjustLayout'", RelativeLayout.class);
        target.mGPUImageView = a_2.a(source, R.id.gpuimage, "field 'mGPUImageView'", GPUImageView.class);
    }

    @Override
    public void unbind() {
        AdjustFragment target = this.target;
        // unbind may run only once. A second call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped first, so the binding keeps no reference to the fragment after
        // unbinding.
        this.target = null;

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
