/*
 * Connects the fragment's ten bound view fields to views found by ID in the inflated layout, and
 * clears them again on unbind. The constructor either fills every field or fails, since
 * findRequiredViewAsType throws when a view is missing or has the wrong type. unbind may run once
 * per binding: it drops the target reference first, so a second call throws IllegalStateException.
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
import com.telrano.manlymakeover.view.ImageViewSpotSingleTap;

public class BlemishFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the binding as cleared.
   */
  private BlemishFragment target;

  public BlemishFragment_ViewBinding(BlemishFragment target, View source) {
    this.target = target;

    target.blemishContainer = Utils.findRequiredViewAsType(source, R.id.blemish_container, "field 'blemishContainer'", RelativeLayout.class);
    target.closeblemish = Utils.findRequiredViewAsType(source, R.id.img_save_clear, "field 'closeblemish'", ImageView.class);
    target.saveblemish = Utils.findRequiredViewAsType(source, R.id.img_save_done, "field 'saveblemish'", ImageView.class);
    target.imgDone = Utils.findRequiredViewAsType(source, R.id.img_done, "field 'imgDone'", ImageView.class);
    target.imgClear = Utils.findRequiredViewAsType(source, R.id.img_clear, "field 'imgClear'", ImageView.class);
    target.compareblemish = Utils.findRequiredViewAsType(source, R.id.compare_blemish, "field 'compareblemish'", ImageView.class);
    target.txtSave = Utils.findRequiredViewAsType(source, R.id.save_text, "field 'txtSave'", TextView.class);
    target.undoBlemish = Utils.findRequiredViewAsType(source, R.id.undo_blemish, "field 'undoBlemish'", ImageView.class);
    target.brushSizeSeekbar = Utils.findRequiredViewAsType(source, R.id.blemish_intensity_seekbar, "field 'brushSizeSeekbar'", AppCompatSeekBar.class);
    target.blemishClearView = Utils.findRequiredViewAsType(source, R.id.blemish_removal_view, "field 'blemishClearView'", ImageViewSpotSingleTap.class);
  }

  @Override
  public void unbind() {
    BlemishFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the old views be collected while the fragment object lives on.
    target.blemishContainer = null;
    target.closeblemish = null;
    target.saveblemish = null;
    target.imgDone = null;
    target.imgClear = null;
    target.compareblemish = null;
    target.txtSave = null;
    target.undoBlemish = null;
    target.brushSizeSeekbar = null;
    target.blemishClearView = null;
  }
}
