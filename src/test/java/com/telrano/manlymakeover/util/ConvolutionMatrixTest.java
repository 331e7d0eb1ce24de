/*
 * Checks that computeConvolution3x3 turns each colour channel into the 3x3 weighted sum divided by
 * Factor plus Offset, clamped to 0..255, and keeps each source pixel's alpha. It uses a 3x1 bitmap
 * so that only the middle kernel row meets real pixels, and reads the result back through
 * assertPixel.
 */
package com.telrano.manlymakeover.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConvolutionMatrixTest {

    @Test
    public void eachChannelIsTheWeightedSumOverFactorPlusOffsetClampedWithAlphaKept() {
        // One row: the kernel takes minus the left neighbour (the edge repeats) plus twice the pixel.
        Bitmap src = Bitmap.createBitmap(3, 1, Bitmap.Config.ARGB_8888);
        src.setPixel(0, 0, Color.rgb(200, 100, 0));
        src.setPixel(1, 0, Color.rgb(60, 250, 30));
        // Translucent black shows that alpha is copied from the source, not convolved.
        src.setPixel(2, 0, Color.argb(128, 0, 0, 0));
        ConvolutionMatrix matrix = new ConvolutionMatrix(3);
        // Only the middle row has weights, so the rows above and below the single pixel row add
        // nothing.
        matrix.applyConfig(new double[][]{{0, 0, 0}, {-1, 2, 0}, {0, 0, 0}});
        matrix.Factor = 2;
        matrix.Offset = 60;

        Bitmap out = ConvolutionMatrix.computeConvolution3x3(src, matrix);
        // (-200 + 400) / 2 + 60 = 160, (-100 + 200) / 2 + 60 = 110, 0 / 2 + 60 = 60.
        assertPixel(out, 0, 255, 160, 110, 60);
        // (-200 + 120) / 2 + 60 = 20; (-100 + 500) / 2 + 60 = 260 -> 255; (0 + 60) / 2 + 60 = 90.
        assertPixel(out, 1, 255, 20, 255, 90);
        // -60 / 2 + 60 = 30; -250 / 2 + 60 = -65 -> 0; -30 / 2 + 60 = 45; alpha stays 128.
        assertPixel(out, 2, 128, 30, 0, 45);
    }

    /**
     * Reads row 0 only. Alpha is compared exactly, because premultiplying changes only the colour
     * channels.
     */
    private static void assertPixel(Bitmap bitmap, int x, int a, int r, int g, int b) {
        int p = bitmap.getPixel(x, 0);
        assertEquals(a, Color.alpha(p));
        // A translucent pixel is stored premultiplied, which may round its colour by one.
        assertEquals(r, Color.red(p), 1);
        assertEquals(g, Color.green(p), 1);
        assertEquals(b, Color.blue(p), 1);
    }
}
