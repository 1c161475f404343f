package com.ads.mediation;

import android.app.Activity;
import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;

public class UnityAdapter extends AdNetworkAdapter {
    boolean initialized = false;
    private HashMap<String, PendingRequest> pendingRequests = new HashMap<>();
    private UnityListener listener;

    /**
     * Initialization needs a current activity. If there is none, initialized stays false, and
     * nothing else in this class retries it.
     */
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
        // There is one entry per placement id, so a newer load for the same id replaces the
        // earlier callback.
        pendingRequests.put(adId, new PendingRequest(!ready, callback));
    }

    @Override
    public void loadRewardedVideo(Activity activity, String adId, AdLoadCallback callback) {
        boolean ready = UnityAds.isReady(adId);
        if (ready) {
            callback.onAdLoaded(new UnityInterstitialAd(adId));
        }
        pendingRequests.put(adId, new PendingRequest(!ready, callback));
    }

    private boolean initialize() {
        if (!initialized) {
            Activity activity = AppContext2.getInstance().getCurrentActivity();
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
        public void onUnityAdsReady(String s) {
            // Each stored request gets onAdLoaded at most once from ready events, because the flag
            // is cleared afterwards.
            if (pendingRequests.containsKey(s)) {
                if (pendingRequests.get(s).waitingForReady) {
                    pendingRequests.get(s).callback.onAdLoaded(new UnityInterstitialAd(s));
                    pendingRequests.get(s).waitingForReady = false;
                }
            }
        }

        @Override
        public void onUnityAdsStart(String s) {
            AdLogger.logDebug("unity ad start:" + s);
            if (pendingRequests.containsKey(s))
                pendingRequests.get(s).callback.onAdShown();
        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
            AdLogger.logDebug("unity ad finish:" + s + " state:" + finishState.toString());
            if (pendingRequests.containsKey(s)) {
                // Every finish state ends with onAdClosed. SKIPPED gives no reward, and ERROR
                // reports SHOW_ERROR before the close.
                switch (finishState) {
                    case COMPLETED:
                        pendingRequests.get(s).callback.onVideoCompleted();
                        pendingRequests.get(s).callback.onRewarded();
                        break;
                    case SKIPPED:
                        break;
                    case ERROR:
                        pendingRequests.get(s).callback.onAdFailed(AdError.SHOW_ERROR);
                        break;
                }
                pendingRequests.get(s).callback.onAdClosed();
            } else {
                AdLogger.logError("no callback found for unity ad placement:" + s);
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            AdLogger.logError("unity error:" + s);
            CrashReport.postCatchedException(new Throwable("unity ad:" + s));
        }
    }

    private static class PendingRequest {
        public boolean waitingForReady;
        public AdLoadCallback callback;

        public PendingRequest(boolean waitingForReady, AdLoadCallback callback) {
            this.waitingForReady = waitingForReady;
            this.callback = callback;
        }
    }
}
