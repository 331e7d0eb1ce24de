/*
 * Builds a GPU filter that runs each pixel through per-channel curves from a lookup image, then
 * lightens it with a screen blend against a second image at a fifth of its strength; IFImageFilter
 * uploads both images and binds them to the shader.
 */
package com.telrano.manlymakeover.gpufilters;

import android.content.Context;

import com.telrano.manlymakeover.R;

/**
 * 1977: lifted, faded curves with a light screen wash.
 */
public class IF1977Filter extends IFImageFilter {
    /**
     * The screen step at .2: a texel of .5 under a white screen pixel gives 1 - .5 * .8 = .6, and
     * a black screen pixel leaves it at .5.
     */
    private static final String SHADER = ""
            + "precision lowp float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;  // map\n"
            + "uniform sampler2D inputImageTexture3;  // screen\n"
            + "vec3 curve(sampler2D map, vec3 c) {\n"
            + "    return vec3(texture2D(map, vec2(c.r, .5)).r, texture2D(map, vec2(c.g, .5)).g, texture2D(map, vec2(c.b, .5)).b);\n"
            + "}\n"
            + "void main() {\n"
            + "    vec3 texel = texture2D(inputImageTexture, textureCoordinate).rgb;\n"
            + "    texel = curve(inputImageTexture2, texel);\n"
            + "    vec3 screen = texture2D(inputImageTexture3, textureCoordinate).rgb;\n"
            + "    texel = 1.0 - (1.0 - texel) * (1.0 - .2 * screen);\n"
            + "    gl_FragColor = vec4(texel, 1.0);\n"
            + "}\n";

    public IF1977Filter(Context context) {
        super(context, SHADER);
        setRes();
    }

    private void setRes() {
        // In the order of the uniforms inputImageTexture2.. in SHADER.
        addInputTexture(R.drawable.old_map);
        addInputTexture(R.drawable.old_screen);
    }
}
