// Stand-in for Google Mobile Ads (com.google.android.gms.ads, play-services-ads 19), an ad service
// that is not rebuilt: only the members the app calls; nothing in the app loads AdMob ads.
package com.google.android.gms.ads.reward;

import android.content.Context;

public interface RewardedVideoAd {
    boolean isLoaded();

    void show();

    void destroy(Context context);
}
