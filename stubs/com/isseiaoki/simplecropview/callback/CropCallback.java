/*
 * Replacement for SimpleCropView's CropCallback (com.isseiaoki.simplecropview), a library no
 * registry serves: receives on the UI thread the image cut to the crop frame.
 */
package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

public interface CropCallback {
    void onSuccess(Bitmap cropped);

    void onError(Throwable e);
}
