/*
 * Builds a GPU filter with three lookup images: each pixel is multiplied by an edge image, mapped
 * through per-channel curves, then moved 30 percent of the way towards its product with a third
 * image.
 */
package com.telrano.manlymakeover.gpufilters;

import android.content.Context;

import com.telrano.manlymakeover.R;

/**
 * Hefe: burnt edges, rich curves and a metallic sheen.
 */
public class IFHefeFilter extends IFImageFilter {
    /**
     * The mix at .3 keeps 70 percent of the curved colour: a channel of .8 over a metal pixel of
     * .5 becomes .8 * .7 + .4 * .3 = .68.
     */
    private static final String SHADER = ""
            + "precision lowp float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;  // edge burn\n"
            + "uniform sampler2D inputImageTexture3;  // map\n"
            + "uniform sampler2D inputImageTexture4;  // metal\n"
            + "vec3 curve(sampler2D map, vec3 c) {\n"
            + "    return vec3(texture2D(map, vec2(c.r, .5)).r, texture2D(map, vec2(c.g, .5)).g, texture2D(map, vec2(c.b, .5)).b);\n"
            + "}\n"
            + "void main() {\n"
            + "    vec3 texel = texture2D(inputImageTexture, textureCoordinate).rgb;\n"
            + "    texel *= texture2D(inputImageTexture2, textureCoordinate).rgb;\n"
            + "    texel = curve(inputImageTexture3, texel);\n"
            + "    texel = mix(texel, texel * texture2D(inputImageTexture4, textureCoordinate).rgb, .3);\n"
            + "    gl_FragColor = vec4(texel, 1.0);\n"
            + "}\n";

    /**
     * Registers the images before onInit runs, since onInit uploads only those added by then.
     */
    public IFHefeFilter(Context context) {
        super(context, SHADER);
        setRes();
    }

    private void setRes() {
        // In the order of the uniforms inputImageTexture2.. in SHADER.
        addInputTexture(R.drawable.hefe_edge_burn);
        addInputTexture(R.drawable.hefe_map);
        addInputTexture(R.drawable.hefe_metal);
    }
}
