/*
 * Lets a GPUImage fragment shader sample extra lookup images: addInputTexture queues drawable ids,
 * onInit decodes and uploads them as GL textures, onDrawArraysPre binds them before each draw, and
 * onDestroy deletes them. Ids must be queued before onInit, which sizes the texture array from the
 * list at that moment.
 */
package com.telrano.manlymakeover.gpufilters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * A look made of one fragment shader and up to five lookup images, bound in the order they are
 * added to the shader's inputImageTexture2..6 (texture units 3..7).
 */
public class IFImageFilter extends GPUImageFilter {
    private final Context mContext;
    private final List<Integer> mDrawableIds = new ArrayList<>();
    private int[] mTextures = new int[0];

    public IFImageFilter(Context context, String fragmentShader) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
        mContext = context;
    }

    public void addInputTexture(int drawableId) {
        mDrawableIds.add(drawableId);
    }

    @Override
    public void onInit() {
        super.onInit();
        mTextures = new int[mDrawableIds.size()];
        GLES20.glGenTextures(mTextures.length, mTextures, 0);
        for (int i = 0; i < mTextures.length; i++) {
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), mDrawableIds.get(i));
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[i]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            // Clamped edges stop lookups at x near 0 or 1 from wrapping to the other end of the
            // map.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            // The GL texture holds its own copy of the pixels, so the bitmap can be freed here.
            bitmap.recycle();
        }
    }

    @Override
    protected void onDrawArraysPre() {
        for (int i = 0; i < mTextures.length; i++) {
            // Image i goes on unit 3 + i and uniform inputImageTexture(i + 2), so the second image
            // added sits on unit 4 as inputImageTexture3; a shader lacking that uniform gets
            // location -1, which glUniform1i ignores.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[i]);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(getProgram(), "inputImageTexture" + (i + 2)), 3 + i);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GLES20.glDeleteTextures(mTextures.length, mTextures, 0);
        mTextures = new int[0];
    }
}
