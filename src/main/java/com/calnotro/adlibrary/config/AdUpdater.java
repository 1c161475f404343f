/*
 * Fetches the ad configuration from a server over HTTP and installs it. checkUpdate throttles on a
 * stored timestamp, enqueues an OkHttp GET and posts the reply back through a Handler to the
 * calling thread. There a successful body is handed to AdConfigManager, written to ad_config.json
 * for the next loadConfig, and recorded as the new timestamp. scheduleUpdate sets the server base
 * and a repeating alarm, then checks at once; retryCount is shared by every call on the singleton.
 */
package com.calnotro.adlibrary.config;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calnotro.adlibrary.internal.bean.AdConfigBean;
import com.tencent.bugly.crashreport.CrashReport;
import com.ads.mediation.AdLogger;
import com.ads.mediation.AdContext;
import com.ads.mediation.Analytics;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import com.ads.mediation.LogUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class AdUpdater {
    /**
     * Counts failed attempts in a row; it is capped at 3 retries, then reset, and is also reset on
     * any response.
     */
    private int retryCount = 0;

    /**
     * Default server base, replaced by each scheduleUpdate call before any URL is built.
     */
    private String baseUrl = "http://203.0.113.10:8090";
    private AdUpdater() {

    }


    private static class InstanceHolder {
        public static AdUpdater INSTANCE = new AdUpdater();
    }


    public static AdUpdater getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public int getVersionCode(Context context) {
        int versionCode = 0;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    @SuppressLint("CheckResult")
    public void checkUpdate(final Context context) {
        long lastUpdateTime = context.getSharedPreferences("adsdk", Context.MODE_PRIVATE).getLong("last_updateconfig", 0);
        // The minimum gap is a quarter of update_interval seconds: 7200 gives 1800000 ms, which is
        // 30 minutes. The timestamp is written only after success or a not-changed reply, so
        // failures never block the next attempt.
        if ((System.currentTimeMillis() - lastUpdateTime) < AdConfigManager.getInstance().getConfig().getUpdate_interval() * 1000L / 4L) {
            AdLogger.logInfo("update ad config: interval too short(at least 30 minutes)");
            return;
        }

        // Sends the app version and the current file_version so the server can answer that nothing
        // changed.
        String url = String.format(Locale.US, "%s/user/common/config?module_id=1&app_id=2&pkg_ver=%d&file_version=%d",
                baseUrl, getVersionCode(context), AdConfigManager.getInstance().getConfig().file_version);

        OkHttpClient httpClient = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS)
                .build();
        Request httpRequest=new Request.Builder().url(url).get().build();
        Call httpCall= httpClient.newCall(httpRequest);
        // new Handler() binds to the calling thread's Looper, so checkUpdate must run on a thread
        // that has one; both retries and reply handling come back to that thread.
        final Handler handler = new Handler();
        httpCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AdLogger.logError("update ad config failed: " + e.getMessage());
                CrashReport.postCatchedException(new Throwable("update ad config failed:" + e.getLocalizedMessage()));
                // Allows up to three retries five seconds apart; each goes back through
                // checkUpdate, so the throttle is checked again.
                if (retryCount < 3) {
                    retryCount++;
                    handler.postDelayed(() -> retry(context), 5000);
                } else {
                    retryCount = 0;
                }
            }

            private void retry(final Context context) {
                LogUtil.info("retry update ad config");
                checkUpdate(context);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                retryCount = 0;
                // The body is read here on the OkHttp callback thread, and only the resulting
                // string is posted to the handler.
                final String responseData = response.body().string();

                handler.post(() -> handleResponse(responseData, context));
            }

            private void handleResponse(final String response, final Context context) {
                try {
                    final Gson gson = new GsonBuilder().serializeNulls().setPrettyPrinting().create();
                    final AdConfigBean adConfig = gson.fromJson(response, AdConfigBean.class);

                    boolean isSuccess = true;
                    // Code 0 carries a new config in data.advertising_config. It is installed in
                    // memory, AdContext is refreshed, and the same object, serialized with nulls
                    // kept, is saved for the next loadConfig; a failed write is only printed.
                    if (adConfig.code == 0) {
                        AdConfigManager.getInstance().setConfig(adConfig.data.advertising_config);
                        String configJson = gson.toJson(adConfig.data.advertising_config);
                        AdContext.getInstance().refresh();

                        FileOutputStream fos = null;
                        try {
                            fos = context.openFileOutput("ad_config.json", Context.MODE_PRIVATE);
                            fos.write(configJson.getBytes("UTF-8"));
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        } finally {
                            try {
                                if (fos != null) {
                                    fos.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        AdLogger.logInfo("update ad config: success");
                        Analytics.onEvent(context, "ga_update_adconfig_success");
                    } else {
                        // 9029 means unchanged and still counts as success, so the timestamp
                        // advances; any other code is reported and leaves the timestamp as it was.
                        if (adConfig.code == 9029) {
                            AdLogger.logInfo("update ad config: not changed");
                        } else {
                            AdLogger.logError("update ad config failed:" + adConfig.error);
                            CrashReport.postCatchedException(new Throwable("update ad config failed:" + adConfig.error));
                            isSuccess = false;
                        }
                    }

                    if (isSuccess) {
                        context.getSharedPreferences("adsdk", Context.MODE_PRIVATE).edit().putLong("last_updateconfig", System.currentTimeMillis()).apply();
                    }

                } catch (Exception ex) {
                    AdLogger.logError("update ad config failed:" + ex.getLocalizedMessage());
                    CrashReport.postCatchedException(new Throwable("update ad config failed:" + ex.getLocalizedMessage()));
                }

            }
        });
    }

    public void updateNow(final Context context) {
        checkUpdate(context);
    }

    public void scheduleUpdate(Context context, String url) {
        this.baseUrl = url;

        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction("ACTION_UPDATE_CONFIG");
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on each call, so a
        // new setRepeating replaces the earlier alarm rather than adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The interval comes from the config loaded at call time: an update_interval of 3600 gives
        // 3600000 ms, and the first alarm fires one interval from now.
        long updateInterval = AdConfigManager.getInstance().getConfig().getUpdate_interval() * 1000L;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + updateInterval, updateInterval, pendingIntent);
        updateNow(context);
    }
}
