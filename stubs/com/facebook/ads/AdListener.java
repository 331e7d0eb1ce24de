/*
 * Plain stand-in for the Facebook Audience Network ad service (com.facebook.ads), which no
 * registry serves: no ad is ever loaded or shown and nothing is sent anywhere. Only the members
 * this project calls.
 */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
