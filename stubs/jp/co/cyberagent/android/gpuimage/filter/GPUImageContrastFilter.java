// Plain stand-in for GPUImage 2.1.0's GPUImageContrastFilter (a GPU renderer filter): there is no OpenGL ES
// here, so it only holds its values. Only the members the project calls.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageContrastFilter extends GPUImageFilter {
    private float contrast = 1.2f;

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }
}
