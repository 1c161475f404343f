package com.ads.mediation;

import android.content.Context;

/**
 * Holds the application context (set by MainApp before anything else runs) and the VIP flag.
 */
public class AppContext {
    private static Context context;
    private static volatile boolean vip;

    public static void setContext(Context appContext) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
    }

    public static Context getContext() {
        return context;
    }

    public static void setVip(boolean isVip) {
        vip = isVip;
    }

    /** True for a VIP (paid) user, as IabManager reported it. */
    public static boolean isAdFree() {
        return vip;
    }
}
