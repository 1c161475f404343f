package com.ads.mediation;

import com.facebook.ads.RewardedVideoAd;

/**
 * A loaded Facebook rewarded video; the SDK shows it in its own screen.
 */
public class FacebookRewardedVideoWrapper extends PassiveAd {
    private RewardedVideoAd ad;

    public FacebookRewardedVideoWrapper(RewardedVideoAd ad) {
        this.ad = ad;
    }

    @Override
    public void show() {
        shown = true;
        ad.show();
    }

    @Override
    public void destroy() {
        ad.destroy();
    }

    @Override
    public String getAdId() {
        return ad.getPlacementId();
    }
}
