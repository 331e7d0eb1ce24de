/*
 * Connects HairFragment's annotated view fields to views in its inflated layout and clears them
 * again. The constructor looks up each id under the given root and casts the view to the field's
 * type; unbind nulls the same thirteen fields and can run only once per binding.
 */
package com.telrano.manlymakeover.fragments;

import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.glowlabels.android.ImageViewTouch;
import com.telrano.manlymakeover.R;
import com.xiaopo.flying.sticker.StickerView;

public class HairFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  private HairFragment target;

  /**
   * findRequiredViewAsType throws an IllegalStateException naming the field when an id is missing
   * from source or has another view type, so a layout lacking any of these views fails here rather
   * than later.
   */
  public HairFragment_ViewBinding(HairFragment target, View source) {
    this.target = target;

    target.stickerView = Utils.findRequiredViewAsType(source, R.id.hair_sticker_view, "field 'stickerView'", StickerView.class);
    target.stickerContainer = Utils.findRequiredViewAsType(source, R.id.hairContainer, "field 'stickerContainer'", RelativeLayout.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.hair_frameImageview, "field 'mImageView'", ImageViewTouch.class);
    target.mHairClear = Utils.findRequiredViewAsType(source, R.id.img_save_clear, "field 'mHairClear'", ImageView.class);
    target.mHairDone = Utils.findRequiredViewAsType(source, R.id.img_save_done, "field 'mHairDone'", ImageView.class);
    target.clearFragment = Utils.findRequiredViewAsType(source, R.id.hair_img_clear, "field 'clearFragment'", ImageView.class);
    target.txtSave = Utils.findRequiredViewAsType(source, R.id.save_text, "field 'txtSave'", TextView.class);
    target.comparehair = Utils.findRequiredViewAsType(source, R.id.compare_hair, "field 'comparehair'", ImageView.class);
    target.adjustLayout = Utils.findRequiredViewAsType(source, R.id.hair_adjustLayout, "field 'adjustLayout'", RelativeLayout.class);
    target.hairListView = Utils.findRequiredViewAsType(source, R.id.hair_recycler_view, "field 'hairListView'", RecyclerView.class);
    target.hairCatTexts = Utils.findRequiredViewAsType(source, R.id.hair_category_recycler_view, "field 'hairCatTexts'", RecyclerView.class);
    target.stickerOpacitySeekbar = Utils.findRequiredViewAsType(source, R.id.hair_intensity_seekbar, "field 'stickerOpacitySeekbar'", AppCompatSeekBar.class);
    target.closeStcker = Utils.findRequiredViewAsType(source, R.id.close_sticker_view, "field 'closeStcker'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    HairFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the destroyed view tree.
    target.stickerView = null;
    target.stickerContainer = null;
    target.mImageView = null;
    target.mHairClear = null;
    target.mHairDone = null;
    target.clearFragment = null;
    target.txtSave = null;
    target.comparehair = null;
    target.adjustLayout = null;
    target.hairListView = null;
    target.hairCatTexts = null;
    target.stickerOpacitySeekbar = null;
    target.closeStcker = null;
  }
}
