// Plain stand-in for GPUImage 2.1.0's GPUImageSaturationFilter (a GPU renderer filter): there is no OpenGL ES
// here, so it only holds its values. Only the members the project calls.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageSaturationFilter extends GPUImageFilter {
    private float saturation = 1.0f;

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }
}
