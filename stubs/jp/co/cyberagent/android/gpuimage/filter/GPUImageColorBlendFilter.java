// Plain stand-in for GPUImage 2.1.0's GPUImageColorBlendFilter (a GPU renderer blend: the photo's
// luminance under the second input's hue and saturation): there is no OpenGL ES here, so it only
// holds its second input. Only the members the project calls.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageColorBlendFilter extends GPUImageTwoInputFilter {
}
