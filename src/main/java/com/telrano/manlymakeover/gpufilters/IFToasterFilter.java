/*
 * Builds a GPU filter that screens each pixel with a metal image at 30 percent, maps it through
 * per-channel curves, then blends it 30 percent towards a colour looked up by its luma in a third
 * image.
 */
package com.telrano.manlymakeover.gpufilters;

import android.content.Context;

import com.telrano.manlymakeover.R;

/**
 * Toaster: a metal screen, warm curves and a colour shift by luma.
 */
public class IFToasterFilter extends IFImageFilter {
    /**
     * The colour shift is sampled after the curves, so it keys on the curved luma; a pixel of luma
     * .5 blends towards the shift image's colour at the middle of its width.
     */
    private static final String SHADER = ""
            + "precision lowp float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;  // metal\n"
            + "uniform sampler2D inputImageTexture3;  // curves\n"
            + "uniform sampler2D inputImageTexture4;  // colour shift\n"
            + "vec3 curve(sampler2D map, vec3 c) {\n"
            + "    return vec3(texture2D(map, vec2(c.r, .5)).r, texture2D(map, vec2(c.g, .5)).g, texture2D(map, vec2(c.b, .5)).b);\n"
            + "}\n"
            + "void main() {\n"
            + "    vec3 texel = texture2D(inputImageTexture, textureCoordinate).rgb;\n"
            + "    texel = 1.0 - (1.0 - texel) * (1.0 - .3 * texture2D(inputImageTexture2, textureCoordinate).rgb);\n"
            + "    texel = curve(inputImageTexture3, texel);\n"
            + "    vec3 shift = texture2D(inputImageTexture4, vec2(dot(texel, vec3(.3, .59, .11)), .5)).rgb;\n"
            + "    texel = mix(texel, shift, .3);\n"
            + "    gl_FragColor = vec4(texel, 1.0);\n"
            + "}\n";

    /**
     * Images are added here so they exist before onInit uploads them.
     */
    public IFToasterFilter(Context context) {
        super(context, SHADER);
        setRes();
    }

    private void setRes() {
        // In the order of the uniforms inputImageTexture2.. in SHADER.
        addInputTexture(R.drawable.toaster_metal);
        addInputTexture(R.drawable.toaster_curves);
        addInputTexture(R.drawable.toaster_color_shift);
    }
}
