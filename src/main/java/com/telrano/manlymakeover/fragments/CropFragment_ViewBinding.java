/*
 * Connects CropFragment's bound view fields to the views in an inflated layout, and clears them
 * again. The constructor looks up each id in the source view and stores the result in the matching
 * fragment field. unbind nulls every field and drops the target.
 */
package com.telrano.manlymakeover.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.isseiaoki.simplecropview.CropImageView;
import com.telrano.manlymakeover.R;

public class CropFragment_ViewBinding implements Unbinder {
  private CropFragment target;

  public CropFragment_ViewBinding(CropFragment target, View source) {
    this.target = target;

    target.mCropView = Utils.findRequiredViewAsType(source, R.id.cropImageView, "field 'mCropView'", CropImageView.class);
    target.txtCropOriginal = Utils.findRequiredViewAsType(source, R.id.text_crop_original, "field 'txtCropOriginal'", TextView.class);
    target.txtCrop1_1 = Utils.findRequiredViewAsType(source, R.id.text_crop_1_1, "field 'txtCrop1_1'", TextView.class);
    target.txtCrop2_1 = Utils.findRequiredViewAsType(source, R.id.text_crop_2_1, "field 'txtCrop2_1'", TextView.class);
    target.txtCrop2_3 = Utils.findRequiredViewAsType(source, R.id.text_crop_2_3, "field 'txtCrop2_3'", TextView.class);
    target.txtCrop4_3 = Utils.findRequiredViewAsType(source, R.id.text_crop_4_3, "field 'txtCrop4_3'", TextView.class);
    target.txtCrop4_5 = Utils.findRequiredViewAsType(source, R.id.text_crop_4_5, "field 'txtCrop4_5'", TextView.class);
    target.txtCrop16_9 = Utils.findRequiredViewAsType(source, R.id.text_crop_16_9, "field 'txtCrop16_9'", TextView.class);
    target.txtCrop9_16 = Utils.findRequiredViewAsType(source, R.id.text_crop_9_16, "field 'txtCrop9_16'", TextView.class);
    target.txtCrop3_4 = Utils.findRequiredViewAsType(source, R.id.text_crop_3_4, "field 'txtCrop3_4'", TextView.class);
    target.saveCrop = Utils.findRequiredViewAsType(source, R.id.img_save_done, "field 'saveCrop'", ImageView.class);
    target.cancelCrop = Utils.findRequiredViewAsType(source, R.id.img_save_clear, "field 'cancelCrop'", ImageView.class);
    target.txtSave = Utils.findRequiredViewAsType(source, R.id.save_text, "field 'txtSave'", TextView.class);
  }

  @Override
  public void unbind() {
    CropFragment target = this.target;
    // Clearing target first means a binding can be released only once; a second unbind throws.
    // Every field is then nulled, so the fragment keeps no reference to the old views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCropView = null;
    target.txtCropOriginal = null;
    target.txtCrop1_1 = null;
    target.txtCrop2_1 = null;
    target.txtCrop2_3 = null;
    target.txtCrop4_3 = null;
    target.txtCrop4_5 = null;
    target.txtCrop16_9 = null;
    target.txtCrop9_16 = null;
    target.txtCrop3_4 = null;
    target.saveCrop = null;
    target.cancelCrop = null;
    target.txtSave = null;
  }
}
