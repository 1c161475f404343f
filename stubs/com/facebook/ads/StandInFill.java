// Stand-in for Facebook Audience Network (com.facebook.ads, SDK 5.x), an ad service that is not
// rebuilt: only the members the app calls.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;

/**
 * Stand-in only (no such class in the SDK): which placement ids fill. None fills unless a test
 * calls fill(id); every load answers once, later, on the main Looper.
 */
public class StandInFill {
    private static final HashSet<String> filled = new HashSet<>();

    public static void fill(String placementId) {
        filled.add(placementId);
    }

    public static void reset() {
        filled.clear();
    }

    static boolean fills(String placementId) {
        return filled.contains(placementId);
    }

    static void answer(final Ad ad, final AdListener listener) {
        final boolean fill = fills(ad.getPlacementId());
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (fill) {
                    listener.onAdLoaded(ad);
                } else {
                    listener.onError(ad, new AdError(1001, "No fill"));
                }
            }
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
