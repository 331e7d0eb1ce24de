// Plain stand-in for GPUImage 2.1.0's GPUImageBrightnessFilter (a GPU renderer filter): there is no OpenGL ES
// here, so it only holds its values. Only the members the project calls.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageBrightnessFilter extends GPUImageFilter {
    private float brightness = 0.0f;

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }
}
