/*
 * Plain stand-in for the Facebook Audience Network ad service (com.facebook.ads), which no
 * registry serves: no ad is ever loaded or shown and nothing is sent anywhere. Only the members
 * this project calls.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {
    public AdChoicesView(Context context, NativeAdBase nativeAd, boolean expandable) {
        super(context);
    }
}
