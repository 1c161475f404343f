package com.ads.mediation;

import com.vungle.warren.PlayAdCallback;

/**
 * A loaded Vungle rewarded video; the reward comes through the callback's onAdEnd.
 */
public class VungleRewardedAd extends VungleInterstitialAd {
    public VungleRewardedAd(String placementId, PlayAdCallback callback) {
        super(placementId, callback);
    }
}
