package com.telrano.manlymakeover.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.yalantis.ucrop.UCrop;

/**
 * The rotate screen: hands on to uCrop's UCrop (its crop and rotate activity). start() opens it
 * with request 69 (UCrop.REQUEST_CROP); it returns RESULT_OK with the output uri, or result 96
 * (UCrop.RESULT_ERROR) with the error.
 */
public class URotate {

    private final UCrop uCrop;

    private URotate(UCrop uCrop) {
        this.uCrop = uCrop;
    }

    public static URotate of(Uri source, Uri destination) {
        return new URotate(UCrop.of(source, destination));
    }

    public URotate withAspectRatio(float x, float y) {
        uCrop.withAspectRatio(x, y);
        return this;
    }

    public URotate withOptions(Options options) {
        uCrop.withOptions(options);
        return this;
    }

    public void start(Activity activity) {
        uCrop.start(activity);
    }

    public static Uri getOutput(Intent intent) {
        return UCrop.getOutput(intent);
    }

    public static Throwable getError(Intent intent) {
        return UCrop.getError(intent);
    }

    /** uCrop's options (compression format and quality, bottom controls, free-style crop). */
    public static class Options extends UCrop.Options {
    }
}
