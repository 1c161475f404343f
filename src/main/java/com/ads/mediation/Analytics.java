/*
 * Registers this install with a stats server once and stores the returned user id, then sends at
 * most one login ping per day, plus one more the first time the app is in the foreground that day.
 * It also forwards events and page views to TCAgent. The server response is read through
 * RegisterBean and RegisterResponse, and the id is shared through the "analytics" preferences file
 * under "user_id". Registration, login and the foreground listener all check that value: zero
 * means not yet registered, and any positive value counts as registered. Call init once from the
 * main thread before any other method here.
 */
package com.ads.mediation;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.calnotro.analytics.bean.RegisterBean;
import com.calnotro.analytics.bean.RegisterResponse;
import com.tencent.bugly.crashreport.CrashReport;
import com.tendcloud.tenddata.TCAgent;

import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Analytics {

    private static String TAG = "AnalyticsSdk";

    private static int appId = 1;
    /**
     * Created in init on the calling thread, so register retries posted here run on that thread's
     * looper; it stays null until init has run.
     */
    private static Handler handler;

    /** Stats server; the system property "analytics.server" points it elsewhere (tests, local runs). */
    private static String getServer() {
        return System.getProperty("analytics.server", "https://203.0.113.5:8090");
    }

    /**
     * Order matters here: the foreground listener is attached before the first registration
     * attempt. A 15 s delayed, then 10 minute, daemon timer repeats the register-or-login choice,
     * so a failed registration is retried later even after its quick retries are used up.
     */
    public static void init(final Application application, int appId) {
        Analytics.appId = appId;
        handler = new Handler();
        registerForegroundListener(application);
        register(application);
        Timer checkLoginTimer = new Timer(true);
        checkLoginTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.d(TAG, "check login");
                // This runs on the timer thread, not the main thread, so login may be called from
                // here as well as from the foreground callback.
                long userId = application.getSharedPreferences("analytics", Context.MODE_PRIVATE).getLong("user_id", 0);
                if (userId > 0) {
                    login(application, userId);
                } else {
                    register(application);
                }
            }
        }, 15000, 10 * 60 * 1000);
        TCAgent.init(application);
    }

    /**
     * Returns 0 until a registration response with code 0 has been stored.
     */
    public static long getUserId(Context context) {
        return context.getSharedPreferences("analytics", Context.MODE_PRIVATE).getLong("user_id", 0);
    }


    /**
     * Counts quick retries after network failures, shared by every register call. On the first
     * failure it goes 0 to 1 with a 5000 ms delay, on the second 1 to 2 with 10000 ms, and on the
     * third it is reset to 0 with no repost. Any response at all also resets it.
     */
    private static int registeredRetries;

    /**
     * Returns at once if a user id is stored, so duplicate calls from init, the timer and retries
     * do not register twice. The work runs on a new thread because the advertising id fallback
     * refuses to run on the main thread and blocks while it waits.
     */
    private static void register(final Context context) {
        if (context.getSharedPreferences("analytics", Context.MODE_PRIVATE).getLong("user_id", 0) > 0) {
            Log.d(TAG, "has registered");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String gaid = DeviceIds.getAdvertisingId(context);
                Log.i(TAG, "gaid:" + gaid);
                String registerUrl = String.format(Locale.US, "%s/user/register", getServer());
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(30, TimeUnit.SECONDS)
                        .build();
                RegisterBean registerInfo = new RegisterBean();
                registerInfo.app_id = appId;
                registerInfo.advertising_id = gaid;
                registerInfo.brand = Build.BRAND;
                registerInfo.model = Build.MODEL;
                registerInfo.device_id = getDeviceId(context);
                registerInfo.os_version = Build.VERSION.SDK_INT;
                registerInfo.version_code = getVersionCode(context);

                // The request body is the RegisterBean serialized to JSON, with the pretty
                // printing only adding whitespace.
                String json = new GsonBuilder().setPrettyPrinting().create().toJson(registerInfo);
                RequestBody requestBody = RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        json);
                client.newCall(new Request.Builder()
                        .url(registerUrl)
                        .post(requestBody)
                        .build())
                        .enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                Log.e(TAG, "register failed:" + e.getLocalizedMessage());
                                CrashReport.postCatchedException(new Throwable("register failed: " + e.getLocalizedMessage()));
                                if (registeredRetries < 2) {
                                    registeredRetries++;
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            register(context);
                                        }
                                    }, registeredRetries * 5 * 1000);
                                } else {
                                    registeredRetries = 0;
                                }
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                registeredRetries = 0;
                                String responseBody = response.body().string();

                                try {
                                    final RegisterResponse registerResponse = new GsonBuilder().setPrettyPrinting().create()
                                            .fromJson(responseBody, RegisterResponse.class);
                                    // Only code 0 with a non-null data object stores the id. Any
                                    // other reply is reported to the crash reporter, and the timer
                                    // will try again later.
                                    if (registerResponse != null && registerResponse.code == 0 && registerResponse.data != null) {
                                        context.getSharedPreferences("analytics", Context.MODE_PRIVATE).edit()
                                                .putLong("user_id", registerResponse.data.user_id).apply();
                                        CrashReport.setUserId(String.valueOf(registerResponse.data.user_id));
                                        Log.i(TAG, "register success:" + registerResponse.data.user_id);
                                    } else {
                                        String error = registerResponse == null ? "empty answer" : registerResponse.error;
                                        Log.e(TAG, "register failed:" + error);
                                        CrashReport.postCatchedException(new Throwable("register failed: " + error));
                                    }
                                } catch (JsonSyntaxException e) {
                                    Log.e(TAG, "register failed:" + e.getLocalizedMessage());
                                    CrashReport.postCatchedException(new Throwable("register failed: " + e.getLocalizedMessage()));
                                }
                            }
                        });
            }
        }).start();
    }

    /**
     * Counts as in the app only when foreground and the current activity's class name has none of
     * the three ad-activity substrings. Short-circuiting means the name is read only when
     * foreground, and it is set before inForeground becomes true.
     */
    private static boolean isUserInApp() {
        return ForegroundDetector.getInstance().isForeground() &&
                !ForegroundDetector.getInstance().getCurrentActivityName().contains("AudienceNetworkActivity") &&
                !ForegroundDetector.getInstance().getCurrentActivityName().contains("AdActivity") &&
                !ForegroundDetector.getInstance().getCurrentActivityName().contains("AdUnit");
    }

    /**
     * Skips the request if isLoggedInToday says today's login is already recorded. The ui flag is
     * captured at send time and is the value stored on success, not the state when the reply
     * arrives.
     */
    private static void login(final Context context, long userId) {
        if (isLoggedInToday(context)) {
            return;
        }
        String loginUrl = String.format(Locale.US, "%s/user/login", getServer());
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        final int uiLogin = isUserInApp() ? 1 : 0;
        // The body is built by hand; all three values are numbers, so no JSON escaping is needed.
        String json = String.format(Locale.US, "{ \"user_id\":%d, \"ui\":%d, \"app_id\":%d }", userId, uiLogin, appId);
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                json);
        client.newCall(new Request.Builder()
                .url(loginUrl)
                .post(requestBody)
                .build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e(TAG, "login failed:" + e.getLocalizedMessage());
                        CrashReport.postCatchedException(new Throwable("login failed: " + e.getLocalizedMessage()));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String responseBody = response.body().string();
                        try {
                            final RegisterResponse registerResponse = new GsonBuilder().setPrettyPrinting().create()
                                    .fromJson(responseBody, RegisterResponse.class);
                            if (registerResponse != null && registerResponse.code == 0) {
                                Log.i(TAG, "login: success");
                                SharedPreferences preferences = context.getSharedPreferences("analytics", Context.MODE_PRIVATE);
                                int day = getDayOfYear();
                                // Stores both the day and the ui flag, and isLoggedInToday reads
                                // them back to decide whether a later login is needed.
                                preferences.edit().putInt("login_day", day).putInt("ui_login", uiLogin).apply();
                            } else {
                                String error = registerResponse == null ? "empty answer" : registerResponse.error;
                                Log.e(TAG, "login failed:" + error);
                                CrashReport.postCatchedException(new Throwable("login failed: " + error));
                            }
                        } catch (JsonSyntaxException e) {
                            Log.e(TAG, "login failed:" + e.getLocalizedMessage());
                            CrashReport.postCatchedException(new Throwable("login failed: " + e.getLocalizedMessage()));
                        }
                    }
                });
    }

    /**
     * Day of year, 1 to 366, in the GMT+8 zone, so "today" rolls over at 16:00 UTC whatever the
     * device time zone is; only the day number is compared, not the year.
     */
    private static int getDayOfYear() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
        calendar.setTimeInMillis(System.currentTimeMillis());
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * True only when the stored day is today and the stored ui flag is at least the current
     * foreground flag. For example, stored ui 0 while the app is now foreground gives 0 >= 1,
     * false, so a second login with ui 1 goes out. Stored ui 1 makes every later check that day
     * true.
     */
    private static boolean isLoggedInToday(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("analytics", Context.MODE_PRIVATE);
        int day = preferences.getInt("login_day", -1);
        if (getDayOfYear() == day) {
            int loginInUi = preferences.getInt("ui_login", 0);
            if (loginInUi >= (ForegroundDetector.getInstance().isForeground() ? 1 : 0)) {
                return true;
            }
        }
        return false;
    }

    private static void registerForegroundListener(final Application application) {
        // Each background-to-foreground switch tries a login; before registration finishes it only
        // logs, and the timer covers that case later.
        ForegroundDetector.get(application).addListener(new ForegroundDetector.ForegroundListener() {
            @Override
            public void onForeground() {
                long userId = application.getSharedPreferences("analytics", Context.MODE_PRIVATE).getLong("user_id", 0);
                if (userId > 0) {
                    login(application, userId);
                } else {
                    Log.d(TAG, "user id not retrieved yet");
                }
            }

            @Override
            public void onBackground() {
            }
        });
    }

    /**
     * Falls back to 1 if the package lookup fails for any reason.
     */
    public static int getVersionCode(Context ctx) {
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return pi.versionCode;
        } catch (Throwable e) {
            return 1;
        }
    }

    /**
     * Joins the short hashes of the Android id and the MAC address with "-". An empty or null part
     * hashes to "", so the result can be "-" followed by one hash, or just "-".
     */
    public static String getDeviceId(Context context) {
        String androidId = DeviceIds.getAndroidId(context);
        String wifiMacAddress = DeviceIds.getMacAddress(context);
        return DeviceIds.md5Short(androidId) + "-" + DeviceIds.md5Short(wifiMacAddress);
    }

    public static void onEvent(Context context, String eventId) {
        TCAgent.onEvent(context, eventId);
    }

    public static void onEventWithLabel(Context context, String eventId, String label) {
        TCAgent.onEvent(context, eventId, label);
    }

    /**
     * After forwarding, the label is also put into the caller's map under "label", so the map must
     * be mutable; a null map throws only after the event was sent.
     */
    public static void onEventWithMap(Context context, String eventId, String label, Map map) {
        TCAgent.onEvent(context, eventId, label, map);
        map.put("label", label);
    }

    public static boolean isOrganicUser(Context context) {
        // Defaults to true when the flag was never stored in the "analytics" preferences.
        return context.getSharedPreferences("analytics", Context.MODE_PRIVATE).getBoolean("organic_user", true);
    }

    public static void onPageStart(Context context, String pageName) {
        TCAgent.onPageStart(context, pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        TCAgent.onPageEnd(context, pageName);
    }
}
