/*
 * Replacement for com.glowlabels.android.ImageViewTouchAndDraw, a library no registry serves: the
 * zoomable image view that the Smooth and colour screens draw on through their own touch code.
 */
package com.glowlabels.android;

import android.content.Context;
import android.util.AttributeSet;

public class ImageViewTouchAndDraw extends ImageViewTouch {

    public ImageViewTouchAndDraw(Context context) {
        super(context);
    }

    public ImageViewTouchAndDraw(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
