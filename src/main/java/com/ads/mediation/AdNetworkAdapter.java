/*
 * Base class for per-network ad adapters. Every load method fails at once through the callback
 * with AdError.NOT_SUPPORTED. A subclass overrides only the formats its network serves, and
 * callers get a failure rather than no reply for the rest.
 */
package com.ads.mediation;

import android.app.Activity;
import android.content.Context;

public abstract class AdNetworkAdapter {
    public void loadBanner(Context context, String adId, AdSpec adSpec, final AdLoadCallback callback) {
        callback.onAdFailed(AdError.NOT_SUPPORTED);
    }

    public void loadNative(Context context, String adId, AdSpec adSpec, NativeAdType type, AdOptions adOptions, AdLoadCallback callback) {
        callback.onAdFailed(AdError.NOT_SUPPORTED);
    }

    public void loadInterstitial(Context context, String adId, AdLoadCallback callback) {
        callback.onAdFailed(AdError.NOT_SUPPORTED);
    }

    public void loadRewardedVideo(Activity activity, String adId, AdLoadCallback callback) {
        callback.onAdFailed(AdError.NOT_SUPPORTED);
    }

    public void loadFullScreenAd(Context context, String adId, AdLoadCallback callback) {
        callback.onAdFailed(AdError.NOT_SUPPORTED);
    }
}
