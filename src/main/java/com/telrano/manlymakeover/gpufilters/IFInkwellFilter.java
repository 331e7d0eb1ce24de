/*
 * Builds a black-and-white GPU filter: each pixel's luma, weighted .3, .59 and .11 over red, green
 * and blue, indexes one lookup image whose red channel becomes all three output channels.
 */
package com.telrano.manlymakeover.gpufilters;

import android.content.Context;

import com.telrano.manlymakeover.R;

/**
 * Inkwell: black and white, the luma through a contrast map.
 */
public class IFInkwellFilter extends IFImageFilter {
    /**
     * A mid grey of .5 has luma .5, so every output channel takes the map's red at the middle of
     * its width.
     */
    private static final String SHADER = ""
            + "precision lowp float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;  // map\n"
            + "void main() {\n"
            + "    vec3 texel = texture2D(inputImageTexture, textureCoordinate).rgb;\n"
            + "    texel = vec3(texture2D(inputImageTexture2, vec2(dot(texel, vec3(.3, .59, .11)), .5)).r);\n"
            + "    gl_FragColor = vec4(texel, 1.0);\n"
            + "}\n";

    public IFInkwellFilter(Context context) {
        super(context, SHADER);
        setRes();
    }

    private void setRes() {
        // In the order of the uniforms inputImageTexture2.. in SHADER.
        addInputTexture(R.drawable.inkwell_map);
    }
}
