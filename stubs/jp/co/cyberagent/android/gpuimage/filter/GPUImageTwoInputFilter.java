// Plain stand-in for GPUImage 2.1.0's GPUImageTwoInputFilter (a GPU renderer filter): there is no OpenGL ES
// here, so it only holds its values. Only the members the project calls.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;

public class GPUImageTwoInputFilter extends GPUImageFilter {
    private Bitmap bitmap;

    /** The second input image. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
