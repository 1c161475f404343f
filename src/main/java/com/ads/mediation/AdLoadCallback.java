package com.ads.mediation;

/**
 * Events of one network request, as an adapter reports them to the loader.
 */
public interface AdLoadCallback {
    void onAdLoaded(AdWrapper ad);

    void onAdFailed(AdError error);

    void onAdShown();

    void onAdClicked();

    void onAdClosed();

    void onVideoCompleted();

    void onRewarded();
}
