// Stand-in for Unity Ads (com.unity3d.ads, 3.x), an ad service that is not rebuilt: only the
// members the app calls; no placement is ever ready.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {
    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED, SHOW_ERROR
    }

    private static IUnityAdsListener listener;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
    }

    public static boolean isReady(String placementId) {
        return false;
    }

    /** Nothing is ready, so a show ends at once in ERROR. */
    public static void show(Activity activity, final String placementId) {
        final IUnityAdsListener currentListener = listener;
        if (currentListener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                currentListener.onUnityAdsFinish(placementId, FinishState.ERROR);
            }
        });
    }
}
