/*
 * Connects SlimFragment to its layout. The constructor looks up each required view by id in source
 * and assigns it to the fragment's matching field, so the fragment can use them straight after
 * binding. unbind clears every field again and releases target, and it throws if called a second
 * time.
 */
package com.telrano.manlymakeover.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrano.manlymakeover.R;
import com.telrano.manlymakeover.wrap.WarpView;

public class SlimFragment_ViewBinding implements Unbinder {
    private SlimFragment target;

    /**
     * Each lookup throws if the id is missing or the view has a different type, and the message
     * names the field, such as "field 'warpView'" for R.id.signature_canvas.
     */
    public SlimFragment_ViewBinding(SlimFragment target, View source) {
        this.target = target;

        target.textRefine = Utils.findRequiredViewAsType(source, R.id.text_slim_refine, "field 'textRefine'", TextView.class);
        target.textReshape = Utils.findRequiredViewAsType(source, R.id.text_slim_reshape, "field 'textReshape'", TextView.class);
        target.textRestore = Utils.findRequiredViewAsType(source, R.id.text_slim_restore, "field 'textRestore'", TextView.class);
        target.closeSlim = Utils.findRequiredViewAsType(source, R.id.img_save_clear, "field 'closeSlim'", ImageView.class);
        target.saveSlim = Utils.findRequiredViewAsType(source, R.id.img_save_done, "field 'saveSlim'", ImageView.class);
        target.txtSave = Utils.findRequiredViewAsType(source, R.id.save_text, "field 'txtSave'", TextView.class);
        target.imgDone = Utils.findRequiredViewAsType(source, R.id.img_done, "field 'imgDone'", ImageView.class);
        target.imgClear = Utils.findRequiredViewAsType(source, R.id.img_clear, "field 'imgClear'", ImageView.class);
        target.compareSlim = Utils.findRequiredViewAsType(source, R.id.compare_slim, "field 'compareSlim'", ImageView.class);
        target.warpView = Utils.findRequiredViewAsType(source, R.id.signature_canvas, "field 'warpView'", WarpView.class);
    }

    @Override
    public void unbind() {
        SlimFragment target = this.target;
        // The first call sets target to null, so a repeated unbind ends here with an
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the fragment's references to the view tree; after this, any
        // access to them inside the fragment sees null.
        target.textRefine = null;
        target.textReshape = null;
        target.textRestore = null;
        target.closeSlim = null;
        target.saveSlim = null;
        target.txtSave = null;
        target.imgDone = null;
        target.imgClear = null;
        target.compareSlim = null;
        target.warpView = null;
    }
}
