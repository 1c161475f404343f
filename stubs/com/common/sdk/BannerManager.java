// Stand-in for the banner ad manager of the private "common sdk" (com.common.sdk). Ad services
// are not rebuilt: init shows nothing.
package com.common.sdk;

import android.app.Application;

public class BannerManager {

    public static void init(Application app, BannerMetaData data, boolean enable) {
    }
}
