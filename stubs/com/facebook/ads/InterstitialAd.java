// Stand-in for Facebook Audience Network (com.facebook.ads, SDK 5.x), an ad service that is not
// rebuilt: only the members the app calls.
package com.facebook.ads;

import android.content.Context;

/** Shown in the SDK's own screen: show() reports display, impression and dismissal. */
public class InterstitialAd implements Ad {
    private String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loaded = StandInFill.fills(placementId);
        StandInFill.answer(this, listener);
    }

    public boolean show() {
        if (!loaded || destroyed) {
            return false;
        }
        loaded = false;
        final InterstitialAdListener currentListener = listener;
        StandInFill.post(new Runnable() {
            @Override
            public void run() {
                if (currentListener != null) {
                    currentListener.onInterstitialDisplayed(InterstitialAd.this);
                    currentListener.onLoggingImpression(InterstitialAd.this);
                    currentListener.onInterstitialDismissed(InterstitialAd.this);
                }
            }
        });
        return true;
    }

    public boolean isAdInvalidated() {
        return destroyed;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void destroy() {
        destroyed = true;
    }
}
