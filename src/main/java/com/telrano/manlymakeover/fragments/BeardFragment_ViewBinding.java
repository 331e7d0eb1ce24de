/*
 * Connects BeardFragment's @BindView fields to its layout by looking up each id in the inflated
 * view and assigning the result straight to the field, then clears them all on unbind.
 * ButterKnife.bind finds this class by its name.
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

public class BeardFragment_ViewBinding implements Unbinder {
    private BeardFragment target;

    /**
     * findRequiredViewAsType throws when an id is absent or has the wrong type; the quoted field
     * name appears in that error. Direct assignment is why the bound fields cannot be private.
     */
    public BeardFragment_ViewBinding(BeardFragment target, View source) {
        this.target = target;

        target.stickerContainer = Utils.findRequiredViewAsType(source, R.id.beardContainer, "field 'stickerContainer'", RelativeLayout.class);
        target.stickerView = Utils.findRequiredViewAsType(source, R.id.beard_sticker_view, "field 'stickerView'", StickerView.class);
        target.mImageView = Utils.findRequiredViewAsType(source, R.id.beard_frameImageview, "field 'mImageView'", ImageViewTouch.class);
        target.mBeardClear = Utils.findRequiredViewAsType(source, R.id.img_save_clear, "field 'mBeardClear'", ImageView.class);
        target.mBeardDone = Utils.findRequiredViewAsType(source, R.id.img_save_done, "field 'mBeardDone'", ImageView.class);
        target.clearFragment = Utils.findRequiredViewAsType(source, R.id.beard_img_clear, "field 'clearFragment'", ImageView.class);
        target.comparebeard = Utils.findRequiredViewAsType(source, R.id.compare_beard, "field 'comparebeard'", ImageView.class);
        target.txtSave = Utils.findRequiredViewAsType(source, R.id.save_text, "field 'txtSave'", TextView.class);
        target.adjustLayout = Utils.findRequiredViewAsType(source, R.id.beard_adjustLayout, "field 'adjustLayout'", RelativeLayout.class);
        target.beardListView = Utils.findRequiredViewAsType(source, R.id.beard_recycler_view, "field 'beardListView'", RecyclerView.class);
        target.beardCatTexts = Utils.findRequiredViewAsType(source, R.id.beard_category_recycler_view, "field 'beardCatTexts'", RecyclerView.class);
        target.stickerOpacitySeekbar = Utils.findRequiredViewAsType(source, R.id.beard_intensity_seekbar, "field 'stickerOpacitySeekbar'", AppCompatSeekBar.class);
        target.closeStcker = Utils.findRequiredViewAsType(source, R.id.close_sticker_view, "field 'closeStcker'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        BeardFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the fragment drop its references to the old view tree.
        target.stickerContainer = null;
        target.stickerView = null;
        target.mImageView = null;
        target.mBeardClear = null;
        target.mBeardDone = null;
        target.clearFragment = null;
        target.comparebeard = null;
        target.txtSave = null;
        target.adjustLayout = null;
        target.beardListView = null;
        target.beardCatTexts = null;
        target.stickerOpacitySeekbar = null;
        target.closeStcker = null;
    }
}
