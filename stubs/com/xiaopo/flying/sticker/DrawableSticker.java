/*
 * Replacement for the sticker view library (com.xiaopo.flying.sticker), which no registry serves:
 * a sticker showing a drawable. Only the members this project calls.
 */
package com.xiaopo.flying.sticker;

import android.graphics.drawable.Drawable;

public class DrawableSticker extends Sticker {

    /** The gravity is accepted as callers pass it; StickerView.addSticker centres every new sticker. */
    public DrawableSticker(Drawable drawable, int gravity) {
        setDrawable(drawable);
    }
}
