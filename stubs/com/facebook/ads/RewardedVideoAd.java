// Stand-in for Facebook Audience Network (com.facebook.ads, SDK 5.x), an ad service that is not
// rebuilt: only the members the app calls.
package com.facebook.ads;

import android.content.Context;

/** Shown in the SDK's own screen: show() reports impression, completion and close. */
public class RewardedVideoAd implements Ad {
    private String placementId;
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loaded = StandInFill.fills(placementId);
        StandInFill.answer(this, listener);
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        final RewardedVideoAdListener currentListener = listener;
        StandInFill.post(new Runnable() {
            @Override
            public void run() {
                if (currentListener != null) {
                    currentListener.onLoggingImpression(RewardedVideoAd.this);
                    currentListener.onRewardedVideoCompleted();
                    currentListener.onRewardedVideoClosed();
                }
            }
        });
        return true;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void destroy() {
        listener = null;
    }
}
