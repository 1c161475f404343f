// Stand-in for the app-install banner of the private "common sdk" (com.common.sdk). Ad services
// are not rebuilt: init keeps the settings and shows nothing.
package com.common.sdk;

import android.app.Application;

public class ApkBanner {

    private static String bannerSlot;
    private static String interstitialSlot;
    private static int maxShowCount;
    private static String extra;

    public static void init(Application app, String bannerSlot, String interstitialSlot, int maxShowCount, String extra) {
        ApkBanner.bannerSlot = bannerSlot;
        ApkBanner.interstitialSlot = interstitialSlot;
        ApkBanner.maxShowCount = maxShowCount;
        ApkBanner.extra = extra;
    }
}
