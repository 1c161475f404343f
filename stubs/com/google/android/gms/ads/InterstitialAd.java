// Stand-in for Google Mobile Ads (com.google.android.gms.ads, play-services-ads 19), an ad service
// that is not rebuilt: only the members the app calls; nothing in the app loads AdMob ads.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;

    public InterstitialAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void show() {
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
