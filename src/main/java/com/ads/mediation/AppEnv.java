/*
 * Keeps app-wide settings in static fields that init fills; until init runs getContext returns
 * null and getVersionCode 0, and each later init call replaces every value.
 */
package com.ads.mediation;

import android.content.Context;

public class AppEnv {

    private static Context context;
    private static String appName;
    private static String appChannel;
    private static String appSecret;
    private static int versionCode;

    public static void init(Context context, String appName, String appChannel, int versionCode, String appSecret) {
        AppEnv.context = context;
        AppEnv.appName = appName;
        AppEnv.appChannel = appChannel;
        AppEnv.appSecret = appSecret;
        AppEnv.versionCode = versionCode;
    }

    public static Context getContext() {
        return context;
    }

    public static int getVersionCode() { return versionCode; }

}
