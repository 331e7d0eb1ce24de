/*
 * Builds a GPU filter with three lookup images: each pixel goes through a first set of per-channel
 * curves, is multiplied by an image laid over the frame, then goes through a second set of curves.
 */
package com.telrano.manlymakeover.gpufilters;

import android.content.Context;

import com.telrano.manlymakeover.R;

/**
 * Earlybird: faded curves, a darkening overlay towards the edges, then a sepia map.
 */
public class IFEarlybirdFilter extends IFImageFilter {
    /**
     * The curve helper reads row .5 of a map at x equal to the channel value, so a red of .25
     * takes the map's red at a quarter of its width; the multiply can only darken, since both
     * factors lie in 0..1.
     */
    private static final String SHADER = ""
            + "precision lowp float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;  // curves\n"
            + "uniform sampler2D inputImageTexture3;  // overlay\n"
            + "uniform sampler2D inputImageTexture4;  // map\n"
            + "vec3 curve(sampler2D map, vec3 c) {\n"
            + "    return vec3(texture2D(map, vec2(c.r, .5)).r, texture2D(map, vec2(c.g, .5)).g, texture2D(map, vec2(c.b, .5)).b);\n"
            + "}\n"
            + "void main() {\n"
            + "    vec3 texel = texture2D(inputImageTexture, textureCoordinate).rgb;\n"
            + "    texel = curve(inputImageTexture2, texel);\n"
            + "    texel *= texture2D(inputImageTexture3, textureCoordinate).rgb;\n"
            + "    texel = curve(inputImageTexture4, texel);\n"
            + "    gl_FragColor = vec4(texel, 1.0);\n"
            + "}\n";

    public IFEarlybirdFilter(Context context) {
        super(context, SHADER);
        setRes();
    }

    private void setRes() {
        // In the order of the uniforms inputImageTexture2.. in SHADER.
        addInputTexture(R.drawable.earlybird_curves);
        addInputTexture(R.drawable.earlybird_overlay);
        addInputTexture(R.drawable.earlybird_map);
    }
}
