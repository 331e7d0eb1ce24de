// Plain stand-in for GPUImage 2.1.0's GPUImageFilter (the GPU renderer's filter): there is no
// OpenGL ES here, so no program is built and the hooks never run. Only the members the project
// calls.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageFilter {
    public static final String NO_FILTER_VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";

    public GPUImageFilter() {
    }

    public GPUImageFilter(String vertexShader, String fragmentShader) {
    }

    public void onInit() {
    }

    public void onDestroy() {
    }

    protected void onDrawArraysPre() {
    }

    public int getProgram() {
        return 0;
    }
}
