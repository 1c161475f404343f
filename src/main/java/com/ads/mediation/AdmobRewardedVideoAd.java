/*
 * Holds an AdMob rewarded video: show does nothing until the video has loaded, and destroy passes
 * the ad library's context.
 */
package com.ads.mediation;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * An AdMob rewarded video as CustomAd wraps it.
 */
public class AdmobRewardedVideoAd {
    private RewardedVideoAd ad;

    public AdmobRewardedVideoAd(RewardedVideoAd ad) {
        this.ad = ad;
    }

    public void show() {
        if (ad.isLoaded()) {
            ad.show();
        }
    }

    public void destroy() {
        ad.destroy(AdContext.getInstance().getContext());
    }
}
