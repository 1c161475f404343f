/*
 * Fetches the app and update configs from the config server and applies them.
 * scheduleRepeatingUpdate sets a repeating alarm aimed at AlarmReceiver and at once calls
 * updateOnStart, which fetches the app config now and the update config 15 seconds later. Each
 * fetchConfig call is throttled by a per-config timestamp in the app_prefs preferences and runs
 * its request on OkHttp's threads. The result is posted back through a Handler, where
 * parseResponse stores the new config, writes it to disk and records the time. Failed requests are
 * retried on that handler up to five times, using one counter shared by every config.
 */
package mobi.calnotro.cleaner.config;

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
import com.ads.mediation.LogUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import mobi.calnotro.cleaner.config.bean.AppConfig;
import mobi.calnotro.cleaner.config.bean.BaseConfig;

import org.json.JSONObject;

import mobi.calnotro.cleaner.util.AppUtils;

public class ConfigUpdater {
    /**
     * Shared across all fetches: any response resets it, and the sixth failure in a row resets it
     * to 0 without retrying.
     */
    private int retryCount = 0;
    /**
     * new Handler() binds to the Looper of the thread that creates this singleton, so that thread
     * must have one. Retries and parseResponse run on it rather than on OkHttp's callback thread.
     */
    private Handler handler = new Handler();

    private ConfigUpdater() {

    }

    private static class InstanceHolder {
        public static ConfigUpdater instance = new ConfigUpdater();
    }

    public static ConfigUpdater getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns 0 if the package lookup fails; the value is sent as pkg_ver.
     */
    public int getVersionCode(Context mContext) {
        int versionCode = 0;
        PackageManager pm = mContext.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    @SuppressLint("CheckResult")
    public void fetchConfig(final Context context, int moduleId, BaseConfig oldConfig) {


        long lastUpdateTime = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                .getLong("last_update_" + oldConfig.getConfigName(), 0);
        // update_interval is in seconds, and the minimum gap is a quarter of it: with 7200
        // seconds, 7200 * 1000 / 4 = 1,800,000 ms, or 30 minutes. With no stored time, the default
        // 0 makes the gap the whole time since the epoch, so a first fetch normally passes.
        if (System.currentTimeMillis() - lastUpdateTime < oldConfig.getUpdate_interval() * 1000L / 4) {
            LogUtil.infoFormatted("Config", "update %s: interval too short(at least 30 minutes)", oldConfig.getConfigName());
            return;
        }

        // The host is read on every call, so a newly applied app config changes where later
        // fetches go.
        String configEndPoint = ConfigManager.getInstance().getAppConfig().getConsts().getApiServerHost();


        // Sends the current config's file_version along with the module id and version code;
        // parseResponse treats response code 9029 as not changed.
        String url = String.format(Locale.US, "%s/user/common/config?app_id=2&module_id=%d&pkg_ver=%d&file_version=%d",
                configEndPoint, moduleId, getVersionCode(context), oldConfig.getFile_version());
        // A new client is built on each call, with 30-second connect, read and write timeouts.
        final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();

        Request request = new Request.Builder().url(url).get().build();
        okHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                LogUtil.errorFormatted("Config", "update %s failed: %s", oldConfig.getConfigName(), e.getMessage());
                com.tencent.bugly.crashreport.CrashReport.postCatchedException(new Throwable("update config failed:" + e.getLocalizedMessage()));

                // With retryCount from 0 through 4, a new fetch is posted 5 seconds later, so at
                // most five retries follow a failure before the counter resets. Each retry goes
                // through fetchConfig, so the throttle check applies again.
                if (retryCount < 5) {
                    retryCount++;
                    handler.postDelayed(() -> retryUpdate(oldConfig, context, moduleId), 5000);
                } else {
                    retryCount = 0;
                }
            }

            private void retryUpdate(BaseConfig oldConfig, Context context, int moduleId) {
                LogUtil.infoFormatted("Config", "retry update " + oldConfig.getConfigName());
                fetchConfig(context, moduleId, oldConfig);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any HTTP response resets the retry counter. The status code is not checked, so
                // the body is parsed whatever it holds.
                retryCount = 0;
                // The body is read here on the OkHttp thread; only parsing and storing move to the
                // handler.
                final String body = response.body().string();
                handler.post(() -> parseResponse(body, oldConfig, context));
            }

            // Acts on the JSON code field: 0 applies the new config, 9029 changes nothing, and any
            // other value is reported as an error. The fetch time is stored only for 0 and 9029,
            // so after an error or exception the throttle does not delay the next try.
            private static void parseResponse(String body, BaseConfig oldConfig, Context context) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    String error = jsonObject.optString("error");
                    boolean succeeded = true;

                    switch (code) {
                        case 0:
                            Gson gson = new GsonBuilder().serializeNulls().setPrettyPrinting().create();
                            JSONObject data = jsonObject.getJSONObject("data");
                            // The payload is always taken from data.app_config, whichever config
                            // is being fetched, and Gson parses it into the runtime class of
                            // oldConfig.
                            JSONObject app_config = data.getJSONObject("app_config");
                            // This indented text is both what Gson parses and what is saved to
                            // disk.
                            String configStr = app_config.toString(4);
                            BaseConfig newConfig = gson.fromJson(configStr, oldConfig.getClass());
                            // The saved file is named after the config name plus .json.
                            // loadConfigs reads it back on the next start only when that name is
                            // app_config or update_config.
                            ConfigManager.getInstance().setConfig(oldConfig.getConfigName(), newConfig);

                            // The in-memory config is replaced before the write, so a failed write
                            // still leaves the new config active for this run, while the next
                            // start loads the old file.
                            FileOutputStream fos = null;
                            try {
                                fos = context.openFileOutput(String.format(Locale.US, "%s.json", oldConfig.getConfigName()), Context.MODE_PRIVATE);
                                fos.write(configStr.getBytes(StandardCharsets.UTF_8));

                            } catch (IOException ioException) {
                                ioException.printStackTrace();
                            } finally {
                                if (fos != null) {
                                    try {
                                        fos.close();
                                    } catch (IOException ioException) {
                                        ioException.printStackTrace();
                                    }
                                }
                            }
                            LogUtil.infoFormatted("Config", "update %s: success", oldConfig.getConfigName());
                            // Only an app config update posts ConfigEvent type 1; an update config
                            // change posts nothing.
                            if (newConfig instanceof AppConfig) {
                                EventBus.getDefault().post(new ConfigFacade.ConfigEvent(1));
                            }
                            AppUtils.logEvent(String.format(Locale.US, "ga_update_%s_success", oldConfig.getConfigName()));
                            break;
                        case 9029:
                            LogUtil.infoFormatted("Config", "update %s: not changed", oldConfig.getConfigName());
                            break;
                        default: // Handle error
                            succeeded = false;
                            LogUtil.errorFormatted("Config", "update %s failed:%s", oldConfig.getConfigName(), error);
                            com.tencent.bugly.crashreport.CrashReport.postCatchedException(new Throwable("update config failed:" + error));
                            break;
                    }

                    if (succeeded) {
                        // apply writes the timestamp asynchronously.
                        context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                                .edit().putLong("last_update_" + oldConfig.getConfigName(), System.currentTimeMillis()).apply();
                    }

                } catch (Exception e) {
                    LogUtil.errorFormatted("Config", "update %s failed:%s", oldConfig.getConfigName(), e.getLocalizedMessage());
                    com.tencent.bugly.crashreport.CrashReport.postCatchedException(new Throwable("update config failed:" + e.getLocalizedMessage()));

                }
            }

        });

    }

    /**
     * Module id 4 fetches the app config and 3 fetches the update config.
     */
    public void updateOnStart(Context context) {
        fetchConfig(context, 4, ConfigManager.getInstance().getAppConfig());

        //delay config fetch
        handler.postDelayed(() -> updateDelayed(context), 15 * 1000);
    }

    private void updateDelayed(Context context) {
        fetchConfig(context, 3, ConfigManager.getInstance().getUpdateConfig());
    }

    public void scheduleRepeatingUpdate(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction("ACTION_UPDATE_CONFIG");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so calling this again
        // replaces the existing alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Schedule the receiver
        long intervalMillis = ConfigManager.getInstance().getAppConfig().getUpdate_interval() * 1000L;
        long triggerTime = System.currentTimeMillis() + intervalMillis;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, intervalMillis, pendingIntent);

        // The immediate fetch does not wait for the alarm; the alarm covers later updates.
        updateOnStart(context);
    }
}
