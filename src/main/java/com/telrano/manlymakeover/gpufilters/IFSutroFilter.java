/*
 * Builds a GPU filter that halves each pixel's saturation by mixing it with its luma, maps it
 * through per-channel curves, pulls it 30 percent towards its product with a metal image, then
 * multiplies it by an edge image.
 */
package com.telrano.manlymakeover.gpufilters;

import android.content.Context;

import com.telrano.manlymakeover.R;

/**
 * Sutro: half desaturated, purple-brown curves, a metal sheen and burnt edges.
 */
public class IFSutroFilter extends IFImageFilter {
    /**
     * Desaturation example: a pure red (1, 0, 0) has luma .3, so mixing halfway gives (.65, .15,
     * .15) before the curves.
     */
    private static final String SHADER = ""
            + "precision lowp float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;  // curves\n"
            + "uniform sampler2D inputImageTexture3;  // metal\n"
            + "uniform sampler2D inputImageTexture4;  // edge burn\n"
            + "vec3 curve(sampler2D map, vec3 c) {\n"
            + "    return vec3(texture2D(map, vec2(c.r, .5)).r, texture2D(map, vec2(c.g, .5)).g, texture2D(map, vec2(c.b, .5)).b);\n"
            + "}\n"
            + "void main() {\n"
            + "    vec3 texel = texture2D(inputImageTexture, textureCoordinate).rgb;\n"
            + "    texel = mix(texel, vec3(dot(texel, vec3(.3, .59, .11))), .5);\n"
            + "    texel = curve(inputImageTexture2, texel);\n"
            + "    texel = mix(texel, texel * texture2D(inputImageTexture3, textureCoordinate).rgb, .3);\n"
            + "    texel *= texture2D(inputImageTexture4, textureCoordinate).rgb;\n"
            + "    gl_FragColor = vec4(texel, 1.0);\n"
            + "}\n";

    public IFSutroFilter(Context context) {
        super(context, SHADER);
        setRes();
    }

    /**
     * The three images bind to units 3, 4 and 5 as inputImageTexture2 to 4, so curves, metal and
     * edge burn must stay in this order.
     */
    private void setRes() {
        // In the order of the uniforms inputImageTexture2.. in SHADER.
        addInputTexture(R.drawable.sutro_curves);
        addInputTexture(R.drawable.sutro_metal);
        addInputTexture(R.drawable.sutro_edge_burn);
    }
}
