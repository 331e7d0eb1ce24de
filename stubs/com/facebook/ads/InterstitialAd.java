/*
 * Plain stand-in for the Facebook Audience Network ad service (com.facebook.ads), which no
 * registry serves: no ad is ever loaded or shown and nothing is sent anywhere. Only the members
 * this project calls.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdError.noFill(this, listener);
    }

    /**
     * Always false here; the real class reports true once a load has succeeded.
     */
    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }

    public void destroy() {
    }
}
