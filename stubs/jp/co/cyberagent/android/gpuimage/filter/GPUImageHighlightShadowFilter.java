// Plain stand-in for GPUImage 2.1.0's GPUImageHighlightShadowFilter (a GPU renderer filter): there is no OpenGL ES
// here, so it only holds its values. Only the members the project calls.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageHighlightShadowFilter extends GPUImageFilter {
    private float shadows = 0.0f;

    public void setShadows(float shadows) {
        this.shadows = shadows;
    }
}
