// Stand-in for the app-install banner of the private "common sdk" (com.common.sdk). Ad services
// are not rebuilt: init shows nothing.
package com.common.sdk;

import android.app.Application;

public class ApkBanner {

    public static void init(Application app, String bannerSlot, String interstitialSlot, int maxShowCount, String extra) {
    }
}
