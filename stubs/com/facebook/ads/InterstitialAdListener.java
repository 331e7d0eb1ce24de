/*
 * Plain stand-in for the Facebook Audience Network ad service (com.facebook.ads), which no
 * registry serves: no ad is ever loaded or shown and nothing is sent anywhere. Only the members
 * this project calls.
 */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
