/*
 * Wires a SmoothFragment's view fields to views found in its inflated layout, and later clears
 * them. The constructor looks up each required view by resource id and casts it to the field's
 * declared type. unbind nulls every field and drops the stored target, so the binding can only be
 * released once. It has to be built after the layout exists, because every lookup searches the
 * given source view.
 */
package com.telrano.manlymakeover.fragments;

import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.glowlabels.android.ImageViewTouch;
import com.telrano.manlymakeover.R;

public class SmoothFragment_ViewBinding implements Unbinder {
  private SmoothFragment target;

  public SmoothFragment_ViewBinding(SmoothFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type; the quoted string names
    // the field in that error, so a layout change that drops an id fails here at bind time rather
    // than later with a null field.
    target.textAutoSmooth = Utils.findRequiredViewAsType(source, R.id.text_smooth_auto, "field 'textAutoSmooth'", TextView.class);
    target.textManualSmooth = Utils.findRequiredViewAsType(source, R.id.text_smooth_manual, "field 'textManualSmooth'", TextView.class);
    target.closesmooth = Utils.findRequiredViewAsType(source, R.id.img_save_clear, "field 'closesmooth'", ImageView.class);
    target.savesmooth = Utils.findRequiredViewAsType(source, R.id.img_save_done, "field 'savesmooth'", ImageView.class);
    target.txtSave = Utils.findRequiredViewAsType(source, R.id.save_text, "field 'txtSave'", TextView.class);
    target.imgClear = Utils.findRequiredViewAsType(source, R.id.img_clear, "field 'imgClear'", ImageView.class);
    target.fingerPaint = Utils.findRequiredViewAsType(source, R.id.smooth_fingerpoint, "field 'fingerPaint'", ImageView.class);
    target.compareSmooth = Utils.findRequiredViewAsType(source, R.id.compare_smooth, "field 'compareSmooth'", ImageView.class);
    // beautyImg, beautyImg1 and compareView all take the ImageViewTouch type, each from its own
    // id, so the layout must declare that class for all three ids or the cast check fails.
    target.beautyImg = Utils.findRequiredViewAsType(source, R.id.smooth_imageview_background, "field 'beautyImg'", ImageViewTouch.class);
    target.beautyImg1 = Utils.findRequiredViewAsType(source, R.id.smooth_imageview_foreground, "field 'beautyImg1'", ImageViewTouch.class);
    target.compareView = Utils.findRequiredViewAsType(source, R.id.smooth_imageview_compare, "field 'compareView'", ImageViewTouch.class);
    target.mBrushSizeSeekBar = Utils.findRequiredViewAsType(source, R.id.smooth_intensity_seekbar, "field 'mBrushSizeSeekBar'", AppCompatSeekBar.class);
  }

  @Override
  public void unbind() {
    SmoothFragment target = this.target;
    // The target is cleared before the fields, so a second call to unbind finds null here and
    // throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the fragment drop its references to the old view tree once that
    // view is destroyed.
    target.textAutoSmooth = null;
    target.textManualSmooth = null;
    target.closesmooth = null;
    target.savesmooth = null;
    target.txtSave = null;
    target.imgClear = null;
    target.fingerPaint = null;
    target.compareSmooth = null;
    target.beautyImg = null;
    target.beautyImg1 = null;
    target.compareView = null;
    target.mBrushSizeSeekBar = null;
  }
}
