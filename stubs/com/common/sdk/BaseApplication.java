// Stand-in for the base Application class of the private "common sdk" (com.common.sdk), which is
// not served by any registry. Only the members the app calls: the static app context and the
// debugMode flag.
package com.common.sdk;

import android.app.Application;
import android.content.Context;

public class BaseApplication extends Application {

    private static Context appContext;

    protected boolean debugMode;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
    }
}
