// Stand-in for the banner ad manager of the private "common sdk" (com.common.sdk). Ad services
// are not rebuilt: init keeps the settings and shows nothing.
package com.common.sdk;

import android.app.Application;

public class BannerManager {

    private static BannerMetaData metaData;
    private static boolean enabled;

    public static void init(Application app, BannerMetaData data, boolean enable) {
        metaData = data;
        enabled = enable;
    }
}
