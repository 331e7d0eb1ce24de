package com.telrano.manlymakeover.util;

import android.graphics.Bitmap;

/**
 * CPU blur close to a Gaussian: three box blurs over rows and columns.
 */
public class GaussianBlur {

    /**
     * Returns a new blurred ARGB_8888 bitmap; the input is left as it is. Radius 0 returns an
     * unblurred copy.
     */
    public static Bitmap fastblur(Bitmap src, int radius) {
        // The input is always copied first, so even radius 0 returns a separate mutable bitmap.
        Bitmap bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1)
            return bitmap;

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);

        // Three box passes of radius r spread about as far as a Gaussian of sigma r.
        int r = (radius + 1) / 2;
        for (int pass = 0; pass < 3; pass++) {
            boxBlurTransposed(pix, tmp, w, h, r);
            boxBlurTransposed(tmp, pix, h, w, r);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Blurs each row of src (w x h) with a running sum, edges clamped, and writes it as a column
     * of dst (h x w); run twice, it blurs both ways and restores the layout.
     */
    private static void boxBlurTransposed(int[] src, int[] dst, int w, int h, int r) {
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            // At x = 0 the window clamps at the left edge, so the first pixel counts r + 1 times.
            for (int i = -r; i <= r; i++) {
                int p = src[row + Math.min(Math.max(i, 0), w - 1)];
                // The unsigned shift keeps alpha within 0..255 instead of going negative.
                sa += p >>> 24;
                sr += (p >> 16) & 0xff;
                sg += (p >> 8) & 0xff;
                sb += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                // Writing to x * h + y transposes the output. That lets the second call blur
                // columns as rows.
                dst[x * h + y] = (sa / div) << 24 | (sr / div) << 16 | (sg / div) << 8 | (sb / div);
                // Slides the window one step: adds the pixel entering at x + r + 1 and drops the
                // one leaving at x - r, both clamped.
                int in = src[row + Math.min(x + r + 1, w - 1)];
                int out = src[row + Math.max(x - r, 0)];
                sa += (in >>> 24) - (out >>> 24);
                sr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                sg += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                sb += (in & 0xff) - (out & 0xff);
            }
        }
    }
}
