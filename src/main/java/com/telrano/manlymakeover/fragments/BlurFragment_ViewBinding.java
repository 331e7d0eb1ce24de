/*
 * Links each view field of BlurFragment to its view in the inflated layout, and clears those links
 * again. The constructor looks up every view by id and fails if one is missing or of the wrong
 * type. The string label names the field in that failure. unbind nulls the same fields so the
 * views can be released, and it may run only once per binding.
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
import com.telrano.manlymakeover.view.SquareImageView;
import com.telrano.manlymakeover.view.SquareRelativeLayout;

public class BlurFragment_ViewBinding implements Unbinder {
    private BlurFragment target;

    /**
     * Every lookup is required, so the layout must contain all ten ids with matching view types.
     */
    public BlurFragment_ViewBinding(BlurFragment target, View source) {
        this.target = target;

        target.photo = Utils.findRequiredViewAsType(source, R.id.blur_photo, "field 'photo'", SquareImageView.class);
        target.squareLayout = Utils.findRequiredViewAsType(source, R.id.blur_layout_photo, "field 'squareLayout'", SquareRelativeLayout.class);
        target.blurIntensitySeekBar = Utils.findRequiredViewAsType(source, R.id.blur_intensity_seekbar, "field 'blurIntensitySeekBar'", AppCompatSeekBar.class);
        target.circularBlur = Utils.findRequiredViewAsType(source, R.id.text_blur_round, "field 'circularBlur'", TextView.class);
        target.linearBlur = Utils.findRequiredViewAsType(source, R.id.text_blur_linear, "field 'linearBlur'", TextView.class);
        target.blurLayout = Utils.findRequiredViewAsType(source, R.id.layout_blur, "field 'blurLayout'", RelativeLayout.class);
        target.adjustLayout = Utils.findRequiredViewAsType(source, R.id.adjustLayout, "field 'adjustLayout'", RelativeLayout.class);
        target.closeBlur = Utils.findRequiredViewAsType(source, R.id.img_save_clear, "field 'closeBlur'", ImageView.class);
        target.saveBlur = Utils.findRequiredViewAsType(source, R.id.img_save_done, "field 'saveBlur'", ImageView.class);
        target.txtSave = Utils.findRequiredViewAsType(source, R.id.save_text, "field 'txtSave'", TextView.class);
    }

    @Override
    public void unbind() {
        BlurFragment target = this.target;
        // A second unbind throws because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first marks this binding as used before the fields are nulled.
        this.target = null;

        target.photo = null;
        target.squareLayout = null;
        target.blurIntensitySeekBar = null;
        target.circularBlur = null;
        target.linearBlur = null;
        target.blurLayout = null;
        target.adjustLayout = null;
        target.closeBlur = null;
        target.saveBlur = null;
        target.txtSave = null;
    }
}
