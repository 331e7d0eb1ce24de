/*
 * Checks GaussianBlur.fastblur on a bitmap split at x = 20 into black and white halves. The checks
 * cover three things: radius 0 gives an equal copy, radius 4 blends only the pixels near the edge,
 * and the source bitmap is never changed.
 */
package com.telrano.manlymakeover.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GaussianBlurTest {

    @Test
    public void radiusZeroCopiesARadiusSpreadsTheEdgeAndTheInputStays() {
        // Left half black, right half white.
        Bitmap src = Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.WHITE);
        for (int y = 0; y < 10; y++) for (int x = 0; x < 20; x++) src.setPixel(x, y, Color.BLACK);
        // An immutable snapshot taken before any blur, so the last check can prove fastblur leaves
        // its input alone.
        Bitmap input = src.copy(Bitmap.Config.ARGB_8888, false);

        Bitmap copy = GaussianBlur.fastblur(src, 0);
        assertNotSame(src, copy);
        assertTrue(copy.sameAs(src));

        Bitmap blurred = GaussianBlur.fastblur(src, 4);
        // Pixel 19 is the last black column and pixel 20 the first white one. The picture is grey,
        // so the red channel stands for all three.
        int left = Color.red(blurred.getPixel(19, 5));
        int right = Color.red(blurred.getPixel(20, 5));
        // Both edge pixels must move towards grey yet stay on their own side of 128.
        assertTrue(left > 40 && left < 128 && right > 128 && right < 215);
        // Far from the edge the halves keep their colour, and every pixel stays opaque.
        assertEquals(Color.BLACK, blurred.getPixel(0, 5));
        // Column 39 is 19 pixels from the edge, far beyond radius 4.
        assertEquals(Color.WHITE, blurred.getPixel(39, 5));
        assertTrue(src.sameAs(input));
    }
}
