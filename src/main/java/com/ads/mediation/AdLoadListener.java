package com.ads.mediation;

import com.calnotro.adlibrary.internal.bean.AdConfig;

/**
 * What a screen hears about one placement's load; every hook does nothing unless overridden.
 */
public abstract class AdLoadListener {
    public void onAdRequested(AdConfig.AdUnit unit) {
    }

    /** cached is true when the ad came from the cache instead of a new request. */
    public void onAdLoaded(AdWrapper ad, boolean cached) {
    }

    public void onAdFailed(AdError error, AdConfig.AdUnit unit) {
    }

    public void onAdClicked(AdConfig.AdUnit unit) {
    }

    public void onAdImpression(AdConfig.AdUnit unit) {
    }

    public void onAdCompleted(AdConfig.AdUnit unit) {
    }

    public void onAdClosed(AdConfig.AdUnit unit) {
    }

    public void onAdRewarded(AdConfig.AdUnit unit) {
    }
}
