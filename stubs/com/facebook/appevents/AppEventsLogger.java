// Stand-in for Facebook's AppEventsLogger (com.facebook.android:facebook-core). The served
// artifact needs FacebookSdk initialised with an app id and pulls in support/installreferrer
// artifacts the registry does not serve; an analytics service is not rebuilt: events go to logcat.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        Log.d("AppEventsLogger", eventName);
    }
}
