/*
 * Plain stand-in for the Facebook Audience Network ad service (com.facebook.ads), which no
 * registry serves: no ad is ever loaded or shown and nothing is sent anywhere. Only the members
 * this project calls.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class AdError {
    private final String errorMessage;

    AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Answers a load on the main thread: there is never an ad to fill it.
     */
    static void noFill(Ad ad, AdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(ad, new AdError("No fill")));
    }
}
