/*
 * Builds a GPU filter that moves each pixel 40 percent of the way towards its overlay blend with
 * one image, then remaps each channel through curves from a second image.
 */
package com.telrano.manlymakeover.gpufilters;

import android.content.Context;

import com.telrano.manlymakeover.R;

/**
 * Rise: a glowing overlay, then golden curves.
 */
public class IFRiseFilter extends IFImageFilter {
    /**
     * At .4, a channel of .25 under an overlay pixel of 1.0 heads from .25 towards 2 * .25 * 1 =
     * .5 and lands at .25 + .4 * .25 = .35 before the curves.
     */
    private static final String SHADER = ""
            + "precision lowp float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;  // overlay\n"
            + "uniform sampler2D inputImageTexture3;  // map\n"
            + "vec3 curve(sampler2D map, vec3 c) {\n"
            + "    return vec3(texture2D(map, vec2(c.r, .5)).r, texture2D(map, vec2(c.g, .5)).g, texture2D(map, vec2(c.b, .5)).b);\n"
            + "}\n"
            + "vec3 overlay(vec3 b, vec3 o) {\n"
            + "    return mix(2.0 * b * o, 1.0 - 2.0 * (1.0 - b) * (1.0 - o), step(.5, b));\n"
            + "}\n"
            + "void main() {\n"
            + "    vec3 texel = texture2D(inputImageTexture, textureCoordinate).rgb;\n"
            + "    texel = mix(texel, overlay(texel, texture2D(inputImageTexture2, textureCoordinate).rgb), .4);\n"
            + "    texel = curve(inputImageTexture3, texel);\n"
            + "    gl_FragColor = vec4(texel, 1.0);\n"
            + "}\n";

    /**
     * The images are added here so onInit, called later, finds them.
     */
    public IFRiseFilter(Context context) {
        super(context, SHADER);
        setRes();
    }

    private void setRes() {
        // In the order of the uniforms inputImageTexture2.. in SHADER.
        addInputTexture(R.drawable.rise_overlay);
        addInputTexture(R.drawable.rise_map);
    }
}
