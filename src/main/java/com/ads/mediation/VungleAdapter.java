/*
 * Loads Vungle native ads, interstitials and rewarded videos, keeping one callback per placement
 * id. Every SDK event goes through one of three shared listeners, which look the callback up by
 * id. init starts the SDK, and the listeners call it again on one specific load error code.
 * Interstitial and rewarded wrappers both get the interstitial listener for playback, so their
 * start, end and reward events share one path.
 */
package com.ads.mediation;

import android.app.Activity;
import android.content.Context;

import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleNativeAd;
import com.vungle.warren.error.VungleException;

import java.util.HashMap;

public class VungleAdapter extends AdNetworkAdapter {
    /**
     * A later load for the same placement overwrites the callback, so events for that id go only
     * to the newest caller.
     */
    private HashMap<String, AdLoadCallback> callbacks = new HashMap<>();
    private VungleAdListener adListener = new VungleAdListener();
    private VungleNativeListener nativeListener = new VungleNativeListener();
    private VungleRewardedListener rewardedListener = new VungleRewardedListener();

    /**
     * Success and failure are only logged, and auto-cache notifications are ignored.
     */
    public static void init(Context context) {
        Vungle.init("YOUR_VUNGLE_APP_ID", context, new InitCallback() {
            @Override
            public void onSuccess() {
                AdLogger.logInfo("vungle init success");
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                AdLogger.logError("vungle init error:" + e.toString());
            }

            @Override
            public void onAutoCacheAdAvailable(String placementId) {

            }
        });
    }

    @Override
    public void loadNative(Context context, String adId, AdSpec adSpec, NativeAdType type, AdOptions adOptions, AdLoadCallback callback) {
        callbacks.put(adId, callback);
        Vungle.loadAd(adId, nativeListener);
    }

    @Override
    public void loadInterstitial(Context context, String adId, AdLoadCallback callback) {
        callbacks.put(adId, callback);
        Vungle.loadAd(adId, adListener);
    }

    @Override
    public void loadRewardedVideo(Activity activity, String adId, AdLoadCallback callback) {
        callbacks.put(adId, callback);
        Vungle.loadAd(adId, rewardedListener);
    }

    private class VungleNativeListener implements LoadAdCallback, PlayAdCallback {

        @Override
        public void onAdLoad(String adId) {
            AdConfig adConfig = new AdConfig();
            adConfig.setAdSize(AdConfig.AdSize.VUNGLE_MREC);
            // Once loaded, the native ad is fetched at MREC size with this listener for playback.
            // If the SDK returns null, the caller gets neither onAdLoaded nor a failure.
            VungleNativeAd nativeAd = Vungle.getNativeAd(adId, adConfig, this);
            if (nativeAd != null) {
                callbacks.get(adId).onAdLoaded(new NativeAdWrapper(nativeAd.renderNativeView(), nativeAd, "vungle", adId));
            }
        }

        @Override
        public void onAdStart(String adId) {
            callbacks.get(adId).onAdShown();
        }

        /**
         * Native playback end is ignored, so native ads never report close, completion or reward.
         */
        @Override
        public void onAdEnd(String adId, boolean completed, boolean isCTAClicked) {

        }

        @Override
        public void onError(String adId, Throwable exception) {
            AdLogger.logError("vungle load error:" + exception.toString());
            // A cause that is not a VungleException fails the cast and is reported as
            // INTERNAL_ERROR instead of an SDK code.
            try {
                VungleException vungleException = (VungleException) exception;
                // error code 9 triggers a fresh SDK initialization
                if (vungleException.getExceptionCode() == 9) {
                    // Here the SDK is re-initialized before the caller hears of the failure; the
                    // interstitial listener does the same steps in the opposite order.
                    init(AdContext.getInstance().getCurrentActivity());
                }
                callbacks.get(adId).onAdFailed(new AdError(vungleException.getExceptionCode(), vungleException.getLocalizedMessage()));
            } catch (Exception e) {
                e.printStackTrace();
                callbacks.get(adId).onAdFailed(AdError.INTERNAL_ERROR);
            }
        }
    }

    /**
     * Differs from the interstitial listener only in wrapping the loaded placement as a
     * VungleRewardedAd; playback still goes through adListener.
     */
    private class VungleRewardedListener extends VungleAdListener {
        @Override
        public void onAdLoad(String adId) {
            VungleRewardedAd rewardedAd = new VungleRewardedAd(adId, adListener);
            callbacks.get(adId).onAdLoaded(rewardedAd);
        }
    }

    private class VungleAdListener implements LoadAdCallback, PlayAdCallback {

        @Override
        public void onAdLoad(String adId) {
            VungleInterstitialAd interstitialAd = new VungleInterstitialAd(adId, adListener);
            callbacks.get(adId).onAdLoaded(interstitialAd);
        }

        @Override
        public void onAdStart(String adId) {
            callbacks.get(adId).onAdShown();
        }

        @Override
        public void onAdEnd(String adId, boolean completed, boolean isCTAClicked) {
            // A completed view reports the reward before completion. Every end, completed or not,
            // then reports onAdClosed.
            if (completed) {
                callbacks.get(adId).onRewarded();
                callbacks.get(adId).onVideoCompleted();
            }
            callbacks.get(adId).onAdClosed();
        }

        @Override
        public void onError(String id, Throwable cause) {
            AdLogger.logError("vungle load error:" + cause.toString());
            try {
                VungleException vungleException = (VungleException) cause;
                callbacks.get(id).onAdFailed(new AdError(vungleException.getExceptionCode(), cause.getLocalizedMessage()));
                // error code 9 triggers a fresh SDK initialization
                if (vungleException.getExceptionCode() == 9) {
                    init(AdContext.getInstance().getCurrentActivity());
                }
            } catch (Exception e) {
                e.printStackTrace();
                callbacks.get(id).onAdFailed(AdError.INTERNAL_ERROR);
            }
        }
    }
}
