/*
 * Plays a Vungle placement and passes the caller's PlayAdCallback through to Vungle.playAd, which
 * reports the playback events.
 */
package com.ads.mediation;

import com.vungle.warren.AdConfig;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

/**
 * A loaded Vungle placement; playing it reports to the adapter's callback.
 */
public class VungleInterstitialAd extends PassiveAd {
    private String placementId;
    private PlayAdCallback callback;

    public VungleInterstitialAd(String placementId, PlayAdCallback callback) {
        this.placementId = placementId;
        this.callback = callback;
    }

    @Override
    public void show() {
        shown = true;
        // When Vungle cannot play the placement, nothing is shown and no callback fires, yet shown
        // is already true.
        if (Vungle.canPlayAd(placementId)) {
            Vungle.playAd(placementId, new AdConfig(), callback);
        }
    }

    @Override
    public String getAdId() {
        return placementId;
    }
}
