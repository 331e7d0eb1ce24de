/*
 * Replacement for SimpleCropView's LoadCallback (com.isseiaoki.simplecropview), a library no
 * registry serves: told on the UI thread when CropImageView.load(uri)...execute has shown the image.
 */
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback {
    void onSuccess();

    void onError(Throwable e);
}
