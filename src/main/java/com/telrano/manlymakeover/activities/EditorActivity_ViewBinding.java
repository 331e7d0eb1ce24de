/*
 * Fills the view fields of an EditorActivity from its layout and later clears them again. The
 * constructor searches the tree under a source view (by default the window's decor view), looks up
 * each id with Utils.findRequiredViewAsType and stores the result in the matching activity field.
 * unbind sets each of those fields back to null and drops the held activity. Binding has to happen
 * before the activity reads these fields, and unbind may run only once per binding object.
 */
package com.telrano.manlymakeover.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrano.manlymakeover.R;
import com.xiaopo.flying.sticker.StickerView;

public class EditorActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in; it is held until unbind, which sets it to null so
   * that a second unbind call can be detected.
   */
  private EditorActivity target;

  public EditorActivity_ViewBinding(EditorActivity target) {
    // Uses the whole window's decor view as the search root, so each id below may sit anywhere in
    // the activity's window, but the layout must already be attached or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against any root view. Each lookup is required, so a missing id or a view of another
   * class stops binding with an exception, and the fields after that point stay unset.
   */
  public EditorActivity_ViewBinding(EditorActivity target, View source) {
    // Stored first so that unbind can later reach the same activity and clear its fields.
    this.target = target;

    // Utils.findRequiredViewAsType is passed the expected class for each view; the view found under that id has to
    // match it, for example StickerView here.
    target.stickerView = Utils.findRequiredViewAsType(source, R.id.sticker_view, "field 'stickerView'", StickerView.class);
    target.stickerContainer = Utils.findRequiredViewAsType(source, R.id.stickerContainer, "field 'stickerContainer'", RelativeLayout.class);
    target.fragmentLayout = Utils.findRequiredViewAsType(source, R.id.edit_fragment_layout, "field 'fragmentLayout'", FrameLayout.class);
    // The string argument only names the field in the error raised when the view is missing or of
    // the wrong type; it has no effect on which view is found.
    target.btnAbs = Utils.findRequiredViewAsType(source,R.id.text_abs, "field 'btnAbs'",TextView.class);
    target.btnChest = Utils.findRequiredViewAsType(source,R.id.text_chest, "field 'btnChest'",TextView.class);
    target.btnTattoo = Utils.findRequiredViewAsType(source,R.id.text_tattoo, "field 'btnTattoo'",TextView.class);
    target.btnGlasses = Utils.findRequiredViewAsType(source, R.id.text_sunGlasses, "field 'btnGlasses'", TextView.class);
    target.btnSlim = Utils.findRequiredViewAsType(source, R.id.text_slim, "field 'btnSlim'", TextView.class);
    target.btnScale = Utils.findRequiredViewAsType(source, R.id.text_scale, "field 'btnScale'", TextView.class);
    target.btnAdjust = Utils.findRequiredViewAsType(source,R.id.text_adjust,"field 'btnAdjust'",TextView.class);
    target.btnFocus = Utils.findRequiredViewAsType(source,R.id.text_focus,"field 'btnFocus'",TextView.class);
    target.btnCrop = Utils.findRequiredViewAsType(source,R.id.text_crop,"field 'btnCrop'",TextView.class);
    target.btnRotate = Utils.findRequiredViewAsType(source,R.id.text_rotate,"field 'btnRotate'",TextView.class);
    target.btnBeard = Utils.findRequiredViewAsType(source,R.id.text_Beard, "field 'btnBeard'",TextView.class);
    target.btnSmooth = Utils.findRequiredViewAsType(source, R.id.text_smooth, "field 'btnSmooth'", TextView.class);
    target.btnCleanser = Utils.findRequiredViewAsType(source, R.id.text_cleanser, "field 'btnCleanser'", TextView.class);
    target.btnHair = Utils.findRequiredViewAsType(source, R.id.text_hair, "field 'btnHair'",TextView.class);
    target.btnHairColor = Utils.findRequiredViewAsType(source, R.id.text_hair_color, "field 'btnHairColor'", TextView.class);
    target.btnAccessories = Utils.findRequiredViewAsType(source, R.id.text_accessories, "field 'btnAccessories'", TextView.class);
    target.btnSkinColor = Utils.findRequiredViewAsType(source, R.id.text_skin_color, "field 'btnSkinColor'", TextView.class);
    // imageContainer is bound as an ImageView, not as a layout, so code using it gets the image
    // view itself.
    target.imageContainer = Utils.findRequiredViewAsType(source, R.id.edit_imageview, "field 'imageContainer'", ImageView.class);
    target.optionsLayout = Utils.findRequiredViewAsType(source, R.id.edit_bottom_layout, "field 'optionsLayout'", RelativeLayout.class);
    target.categoryBody = Utils.findRequiredViewAsType(source, R.id.img_edit_category_body, "field 'categoryBody'", ImageView.class);
    target.categoryStickers = Utils.findRequiredViewAsType(source, R.id.img_edit_category_stickers, "field 'categoryStickers'", ImageView.class);
    target.categoryFilters = Utils.findRequiredViewAsType(source, R.id.img_edit_category_filters, "field 'categoryFilters'", ImageView.class);
    target.categoryAdjust = Utils.findRequiredViewAsType(source, R.id.img_edit_category_adjust, "field 'categoryAdjust'", ImageView.class);
    // bodyLayout and stickersLayout are cast to HorizontalScrollView while adjustLayout is a
    // LinearLayout, so the layout has to declare each of these ids with that exact view class.
    target.bodyLayout = Utils.findRequiredViewAsType(source, R.id.edit_bottom_body_layout, "field 'bodyLayout'", HorizontalScrollView.class);
    target.stickersLayout = Utils.findRequiredViewAsType(source, R.id.edit_bottom_stickers_layout, "field 'stickersLayout'", HorizontalScrollView.class);
    target.adjustLayout = Utils.findRequiredViewAsType(source, R.id.edit_bottom_adjust_layout, "field 'adjustLayout'", LinearLayout.class);
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'btnShare'", ImageView.class);
    target.categotyLayout = Utils.findRequiredViewAsType(source, R.id.edit_category_layout, "field 'categotyLayout'", LinearLayout.class);
  }

  /**
   * Nulls every field the constructor set, in the same order, so the activity no longer refers to
   * those views through these fields.
   */
  @Override
  public void unbind() {
    EditorActivity target = this.target;
    // A null target marks this binding as already released, so a second call fails here instead of
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The local copy keeps the activity reachable for the resets below after the field itself has
    // been cleared.
    this.target = null;

    // Each field bound in the constructor is reset here; a field added to one list needs a
    // matching line in the other, or it keeps its view after unbind.
    target.stickerView = null;
    target.stickerContainer = null;
    target.fragmentLayout = null;
    target.btnAbs = null;
    target.btnChest = null;
    target.btnTattoo = null;
    target.btnGlasses = null;
    target.btnSlim = null;
    target.btnScale = null;
    target.btnAdjust = null;
    target.btnFocus = null;
    target.btnCrop = null;
    target.btnRotate = null;
    target.btnBeard = null;
    target.btnSmooth = null;
    target.btnCleanser = null;
    target.btnHair = null;
    target.btnHairColor = null;
    target.btnAccessories = null;
    target.btnSkinColor = null;
    target.imageContainer = null;
    target.optionsLayout = null;
    target.categoryBody = null;
    target.categoryStickers = null;
    target.categoryFilters = null;
    target.categoryAdjust = null;
    target.bodyLayout = null;
    target.stickersLayout = null;
    target.adjustLayout = null;
    target.btnShare = null;
    target.categotyLayout = null;
  }
}
