package com.telrano.manlymakeover.util;

import android.graphics.Bitmap;

/**
 * A square convolution kernel with a divisor (Factor) and a value added after dividing (Offset).
 */
public class ConvolutionMatrix {

    public double Factor = 1;
    public double Offset = 1;
    private final double[][] matrix;

    public ConvolutionMatrix(int size) {
        matrix = new double[size][size];
    }

    public void applyConfig(double[][] config) {
        for (int i = 0; i < matrix.length; i++) {
            // Copies the first size entries of the first size rows, so config must be at least
            // size x size.
            System.arraycopy(config[i], 0, matrix[i], 0, matrix.length);
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap whose every colour channel is the kernel-weighted sum of the
     * 3x3 neighbourhood (edges clamped) divided by Factor plus Offset, kept within 0..255; alpha
     * is kept.
     */
    public static Bitmap computeConvolution3x3(Bitmap src, ConvolutionMatrix matrix) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        // Pixels come as packed ARGB ints, read row by row with stride w.
        src.getPixels(in, 0, w, 0, 0, w, h);

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double r = 0, g = 0, b = 0;
                for (int j = 0; j < 3; j++) {
                    // Neighbours past an edge repeat the edge row or column, so the output has the
                    // same size as the input.
                    int row = Math.min(Math.max(y + j - 1, 0), h - 1) * w;
                    for (int i = 0; i < 3; i++) {
                        int p = in[row + Math.min(Math.max(x + i - 1, 0), w - 1)];
                        double k = matrix.matrix[j][i];
                        r += k * ((p >> 16) & 0xff);
                        g += k * ((p >> 8) & 0xff);
                        b += k * (p & 0xff);
                    }
                }
                // Alpha is taken from the centre pixel and never convolved.
                out[y * w + x] = (in[y * w + x] & 0xff000000)
                        | channel(r, matrix) << 16 | channel(g, matrix) << 8 | channel(b, matrix);
            }
        }

        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }

    private static int channel(double sum, ConvolutionMatrix matrix) {
        // For example, with Factor 9 and Offset 0, a kernel of ones over a flat channel of 100
        // gives 100. Results below 0 or above 255 are clamped, not wrapped.
        return (int) Math.min(255, Math.max(0, sum / matrix.Factor + matrix.Offset));
    }
}
