// Stand-in for Tencent Bugly's CrashReport (com.tencent.bugly:crashreport). The served AAR starts
// background upload threads to its servers, runs logcat, installs its own uncaught-exception
// handler and carries a native library for Android devices only; a crash-report service is not
// rebuilt: reports go to logcat.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    private static final String TAG = "CrashReport";

    public static void initCrashReport(Context context, String appId, boolean debug) {
        Log.d(TAG, "init " + appId);
    }

    public static void postCatchedException(Throwable throwable) {
        Log.w(TAG, "caught exception", throwable);
    }

    public static void setUserId(String userId) {
        Log.d(TAG, "user " + userId);
    }

    public static void putUserData(Context context, String key, String value) {
        Log.d(TAG, "user data " + key + "=" + value);
    }
}
