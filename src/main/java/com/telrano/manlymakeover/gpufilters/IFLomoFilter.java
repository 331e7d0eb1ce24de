/*
 * Builds a GPU filter that maps each pixel through per-channel curves, then darkens it by a colour
 * read from a second image at a position set by the pixel's distance from the frame centre.
 */
package com.telrano.manlymakeover.gpufilters;

import android.content.Context;

import com.telrano.manlymakeover.R;

/**
 * Lomo: strong curves and a dark vignette looked up by the distance from the centre.
 */
public class IFLomoFilter extends IFImageFilter {
    /**
     * The distance is scaled by 1.4 so the centre reads x = 0 and a corner, about .707 from the
     * centre, reads near x = .99, spreading the vignette over almost the whole map.
     */
    private static final String SHADER = ""
            + "precision lowp float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;  // map\n"
            + "uniform sampler2D inputImageTexture3;  // vignette\n"
            + "vec3 curve(sampler2D map, vec3 c) {\n"
            + "    return vec3(texture2D(map, vec2(c.r, .5)).r, texture2D(map, vec2(c.g, .5)).g, texture2D(map, vec2(c.b, .5)).b);\n"
            + "}\n"
            + "void main() {\n"
            + "    vec3 texel = texture2D(inputImageTexture, textureCoordinate).rgb;\n"
            + "    texel = curve(inputImageTexture2, texel);\n"
            + "    float d = distance(textureCoordinate, vec2(.5)) * 1.4;\n"
            + "    texel *= texture2D(inputImageTexture3, vec2(d, .5)).rgb;\n"
            + "    gl_FragColor = vec4(texel, 1.0);\n"
            + "}\n";

    public IFLomoFilter(Context context) {
        super(context, SHADER);
        setRes();
    }

    private void setRes() {
        // In the order of the uniforms inputImageTexture2.. in SHADER.
        addInputTexture(R.drawable.lomo_map);
        addInputTexture(R.drawable.lomo_vignette);
    }
}
