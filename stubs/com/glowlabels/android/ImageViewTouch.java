/*
 * Replacement for com.glowlabels.android.ImageViewTouch, a library no registry serves: a zoomable
 * image view handing on to imagezoom 2.3.0's ImageViewTouch. Only the members this project calls.
 */
package com.glowlabels.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

public class ImageViewTouch extends it.sephiroth.android.library.imagezoom.ImageViewTouch {

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The image is shown as a BitmapDrawable, not imagezoom's FastBitmapDrawable. */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setImageBitmapReset(bitmap, true);
    }

    public void setImageBitmapReset(Bitmap bitmap, boolean reset) {
        setImageBitmapReset(bitmap, reset, null);
    }

    /**
     * Shows the bitmap as a BitmapDrawable (callers cast getDrawable() to one); reset puts the
     * zoom back to fit, and the matrix, when given, is applied on top.
     */
    public void setImageBitmapReset(Bitmap bitmap, boolean reset, Matrix matrix) {
        Matrix keep = reset ? null : new Matrix(getDisplayMatrix());
        setImageDrawable(bitmap == null ? null : new BitmapDrawable(getResources(), bitmap),
                matrix != null ? matrix : keep, -1, -1);
    }
}
