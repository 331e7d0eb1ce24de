/*
 * Binds StickersFragment's sticker grid, back button and title fields to views in its inflated
 * layout by id, and nulls them on unbind. The binding keeps its target only until unbind, so
 * calling unbind a second time throws IllegalStateException.
 */
package com.telrano.manlymakeover.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrano.manlymakeover.R;
import com.telrano.manlymakeover.util.AutofitRecyclerView;

public class StickersFragment_ViewBinding implements Unbinder {
  private StickersFragment target;

  public StickersFragment_ViewBinding(StickersFragment target, View source) {
    this.target = target;

    // The back button's id here is the same one StickersFragment.onClick switches on.
    target.stickersGallery = Utils.findRequiredViewAsType(source, R.id.stickers_recyclerView, "field 'stickersGallery'", AutofitRecyclerView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.sticker_btn_action_back, "field 'btnBack'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_fragment_title, "field 'txtTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    StickersFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stickersGallery = null;
    target.btnBack = null;
    target.txtTitle = null;
  }
}
