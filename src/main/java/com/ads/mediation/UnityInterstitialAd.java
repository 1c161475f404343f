package com.ads.mediation;

import com.unity3d.ads.UnityAds;

/**
 * A ready Unity Ads placement (interstitial or rewarded video), shown over the current activity.
 */
public class UnityInterstitialAd extends PassiveAd {
    private String placementId;

    public UnityInterstitialAd(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public void show() {
        shown = true;
        UnityAds.show(AdContext.getInstance().getCurrentActivity(), placementId);
    }

    @Override
    public String getAdId() {
        return placementId;
    }
}
