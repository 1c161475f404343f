/*
 * Serves Unity Ads interstitials and rewarded videos. It tracks one pending request per placement
 * id, and a single SDK listener routes readiness, start and finish events to the stored callback.
 * The SDK is started once, from the constructor, using the activity that AdContext reports as
 * current. A load reports success at once when the placement is ready; otherwise it reports later,
 * when the SDK signals readiness.
 */
package com.ads.mediation;

import android.app.Activity;
import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;

public class UnityAdapter extends AdNetworkAdapter {
    boolean initialized = false;
    /**
     * Keyed by placement id. A newer load for the same id replaces the earlier request, so later
     * events reach only the newest callback.
     */
    private HashMap<String, PendingRequest> pendingRequests = new HashMap<>();
    private UnityListener listener;

    public UnityAdapter() {
        initialize();
    }

    @Override
    public void loadInterstitial(Context context, String adId, AdLoadCallback callback) {
        // When the placement is already ready, onAdLoaded fires at once and the request is stored
        // no longer waiting, so a later ready event for that id does not call onAdLoaded again.
        boolean ready = UnityAds.isReady(adId);
        if (ready) {
            callback.onAdLoaded(new UnityInterstitialAd(adId));
        }
        pendingRequests.put(adId, new PendingRequest(!ready, callback));
    }

    @Override
    public void loadRewardedVideo(Activity activity, String adId, AdLoadCallback callback) {
        boolean ready = UnityAds.isReady(adId);
        if (ready) {
            // Rewarded videos use the same UnityInterstitialAd wrapper as interstitials.
            callback.onAdLoaded(new UnityInterstitialAd(adId));
        }
        pendingRequests.put(adId, new PendingRequest(!ready, callback));
    }

    private boolean initialize() {
        if (!initialized) {
            // With no current activity the SDK is not started: initialize returns false and leaves
            // initialized false.
            Activity activity = AdContext.getInstance().getCurrentActivity();
            if (activity != null) {
                initialized = true;
                listener = new UnityListener();
                UnityAds.initialize(activity, "YOUR_UNITY_GAME_ID", listener);
                return true;
            }
            return false;
        }
        return true;
    }

    private class UnityListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(String placementId) {
            if (pendingRequests.containsKey(placementId)) {
                // Only a request that is still waiting gets onAdLoaded. Clearing the flag
                // afterwards turns repeated ready events for the same placement into no-ops.
                if (pendingRequests.get(placementId).waitingForReady) {
                    pendingRequests.get(placementId).callback.onAdLoaded(new UnityInterstitialAd(placementId));
                    pendingRequests.get(placementId).waitingForReady = false;
                }
            }
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            AdLogger.logDebug("unity ad start:" + placementId);
            if (pendingRequests.containsKey(placementId))
                pendingRequests.get(placementId).callback.onAdShown();
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            AdLogger.logDebug("unity ad finish:" + placementId + " state:" + finishState.toString());
            if (pendingRequests.containsKey(placementId)) {
                // COMPLETED reports completion and then the reward, SKIPPED reports nothing extra,
                // and ERROR reports SHOW_ERROR. onAdClosed follows in every case, even after an
                // error.
                switch (finishState) {
                    case COMPLETED:
                        pendingRequests.get(placementId).callback.onVideoCompleted();
                        pendingRequests.get(placementId).callback.onRewarded();
                        break;
                    case SKIPPED:
                        break;
                    case ERROR:
                        pendingRequests.get(placementId).callback.onAdFailed(AdError.SHOW_ERROR);
                        break;
                }
                pendingRequests.get(placementId).callback.onAdClosed();
            } else {
                AdLogger.logError("no callback found for unity ad placement:" + placementId);
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
            AdLogger.logError("unity error:" + message);
            CrashReport.postCatchedException(new Throwable("unity ad:" + message));
        }
    }

    /**
     * waitingForReady stays true while a request is still owed its onAdLoaded.
     */
    private static class PendingRequest {
        public boolean waitingForReady;
        public AdLoadCallback callback;

        public PendingRequest(boolean waitingForReady, AdLoadCallback callback) {
            this.waitingForReady = waitingForReady;
            this.callback = callback;
        }
    }
}
