// Plain stand-in for GPUImage 2.1.0's GPUImageHueFilter (a GPU renderer filter): there is no OpenGL ES
// here, so it only holds its values. Only the members the project calls.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageHueFilter extends GPUImageFilter {
    private float hue = 90.0f;

    public void setHue(float hue) {
        this.hue = hue;
    }
}
