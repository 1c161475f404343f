// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics, not served by the
// registry here). An analytics service is not rebuilt: events go to logcat only.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    public static class Param {
        public static final String METHOD = "method";
    }

    public static class Event {
        public static final String SIGN_UP = "sign_up";
    }

    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.d("FirebaseAnalytics", name + " " + params);
    }
}
