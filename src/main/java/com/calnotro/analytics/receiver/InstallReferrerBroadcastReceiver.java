/*
 * Records the install referrer when a broadcast arrives. If the Play Store app's version code is
 * at or above a threshold, the referrer is read through the Install Referrer API. Otherwise, or
 * when a marker file exists on external storage, it is read from the intent's referrer extra. Both
 * paths end in trackInstallReferrer, which extracts utm_medium, saves whether it equals organic in
 * the analytics preferences and sends two events. The context and intent are kept in fields so the
 * asynchronous listener callbacks can use them.
 */
package com.calnotro.analytics.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ads.mediation.Analytics;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

import java.io.File;

public class InstallReferrerBroadcastReceiver extends BroadcastReceiver {

    private Intent installIntent;
    private Context appContext;
    private InstallReferrerClient referrerClient;

    @Override
    public void onReceive(Context context, Intent intent) {
        // This is -1 when the Play Store package is missing or the lookup throws, which sends
        // control to the intent path.
        int chplayVersion = getPlayStoreVersionCode(context);

        appContext = context;
        installIntent = intent;

        if (new File("/sdcard/xxspacecleanertestmodexx").exists()){
            handleIntentReferrer();
            return;
        }

        if (chplayVersion >= 80837300) {
            startReferrerClient();
        } else {
            handleIntentReferrer();
        }
    }

    private void handleIntentReferrer() {
        Bundle extras = installIntent.getExtras();
        // If the intent has no extras, nothing is tracked.
        if (extras != null) {
            String referrer = extras.getString("referrer");
            trackInstallReferrer(referrer);
        }
    }

    public static int getPlayStoreVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.android.vending", 0);

            return packageInfo.versionCode;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return -1;
    }


    private void startReferrerClient() {
        // Only one connection is started while the field is set; the disconnect callback clears it
        // so a later call can connect again.
        if (referrerClient == null) {
            referrerClient = InstallReferrerClient.newBuilder(appContext).build();
            referrerClient.startConnection(stateListener);
        }
    }

    private InstallReferrerStateListener stateListener = new InstallReferrerStateListener() {
        @Override
        public void onInstallReferrerSetupFinished(int responseCode) {
            // OK means the referrer service connection was set up successfully
            if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                fetchInstallReferrer();
            }
        }

        @Override
        public void onInstallReferrerServiceDisconnected() {
            referrerClient = null;
        }
    };

    private void fetchInstallReferrer() {
        try {
            // If the client is not ready, nothing is tracked, and the connection is ended only
            // after a successful read.
            if (referrerClient != null && referrerClient.isReady()) {
                String referrer = referrerClient.getInstallReferrer().getInstallReferrer();
                trackInstallReferrer(referrer);
                referrerClient.endConnection();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private String extractUtmMedium(String referrer) {
        String utmMedium;
        // A null or empty referrer yields an empty medium.
        if (TextUtils.isEmpty(referrer)) {
            return "";
        }
        int mediumParamIndex = referrer.indexOf("utm_medium=");
        if (mediumParamIndex != -1) {
            int ampersandIndex = referrer.indexOf('&', mediumParamIndex);
            if (ampersandIndex != -1) {
                // The offset 11 is the length of "utm_medium=", so "a=b&utm_medium=cpc&x=1" gives
                // "cpc"; with no following "&", the rest of the string is taken.
                utmMedium = referrer.substring(mediumParamIndex + 11, ampersandIndex);
            } else {
                utmMedium = referrer.substring(mediumParamIndex + 11);
            }
        } else {
            utmMedium = "";
        }
        return utmMedium;
    }


    private void trackInstallReferrer(String referrer) {
        Log.i("ReferRecv", "data=onRece" + referrer);

        String utmMedium = extractUtmMedium(referrer);

        // A medium containing the URL-encoded "(not set)" marker is cleared, so it can never count
        // as organic.
        if (utmMedium.contains("(not%20set)")) {
            utmMedium = "";
        }
        boolean isOrganic = utmMedium.equals("organic");

        // apply writes the preference asynchronously, and every call overwrites the earlier value.
        appContext.getSharedPreferences("analytics", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("organic_user", isOrganic)
                .apply();

        // The raw referrer is sent as the label, including null when the intent extra had no
        // value.
        Analytics.onEventWithLabel(appContext, "ga_event_refer", referrer);

        Analytics.onEventWithLabel(appContext, "ga_event_organic", String.valueOf(isOrganic));

    }


}
