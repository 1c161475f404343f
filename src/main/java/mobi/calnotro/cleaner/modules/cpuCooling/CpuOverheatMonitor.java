/*
 * Singleton that, on each checkOverheat call, may show a full-screen overlay naming an app as the
 * cause of a hot CPU and offering to open CpuCoolingActivity. It returns early for VIP users, once
 * today's count reaches the configured frequency, or when ConditionUtil reports unavailable.
 * Otherwise it compares the new temperature with the one saved by the last check. A rise of at
 * least the configured interval records the top CPU app and a usage figure. A reading at or above
 * the configured temperature posts the overlay for the recorded app to the main thread. Everything
 * that spans calls lives in Prefs: last temperature, recorded app and figure, daily count and day.
 */
package mobi.calnotro.cleaner.modules.cpuCooling;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.ads.mediation.AppContext;
import com.ads.mediation.CpuTempReader;
import com.ads.mediation.IabManager;
import com.ads.mediation.Logger;
import com.ads.mediation.Prefs;
import com.ads.mediation.RunningApp;
import com.ads.mediation.RunningAppScanner;

import java.util.Calendar;
import java.util.List;
import java.util.Random;

import mobi.calnotro.cleaner.config.ConfigFacade;
import mobi.calnotro.cleaner.util.AppUtils;
import mobi.calnotro.cleaner.util.ConditionUtil;
import mobi.calnotro.cleaner.view.CountDownView;
import mobi.calnotro.space.boost.cleaner.R;

public class CpuOverheatMonitor {

    private View dialogView;
    /**
     * Set only after addView succeeds and cleared on dismiss; it is touched only from the main
     * thread, through mainHandler and the overlay's listeners, and keeps a second overlay from
     * stacking.
     */
    private boolean dialogShowing;
    private WindowManager windowManager;
    /**
     * The overlay is always built and added through this main-looper handler, whatever thread
     * calls checkOverheat.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Holder idiom: the instance is created on first getInstance, and the window manager comes
     * from the application context.
     */
    private static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        private static CpuOverheatMonitor INSTANCE = new CpuOverheatMonitor();
    }

    public static CpuOverheatMonitor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private CpuOverheatMonitor() {
        windowManager = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public void checkOverheat() {
        if (IabManager.getInstance().isVip()) {
            return;
        }

        // dialog per day
        if (getFrequencyToday() >= ConfigFacade.getInstance().getAppConfig().getCpuDialog().frequency) {
            return;
        }

        if (!ConditionUtil.isAvailable(AppContext.getContext())) {
            return;
        }

        // Example: a saved 35 and a current 47 give a delta of 12; with an interval of 10 the top
        // app is recorded before the threshold check, so this same call can name it. The current
        // reading is saved at the end of every check that passes the early returns.
        int currentTemp = getCurrentTemp();
        int lastTemp = getLastTemp();
        int delta = currentTemp - lastTemp;
        if (delta >= ConfigFacade.getInstance().getAppConfig().getCpuDialog().tempInterval) {
            recordHighCpuApp(delta);
        }

        // The overlay needs a hot reading and a recorded package that still resolves; a
        // NameNotFoundException leaves appInfo null and skips it.
        if (currentTemp >= ConfigFacade.getInstance().getAppConfig().getCpuDialog().temp) {
            String appId = getHighCpuApp();
            if (!TextUtils.isEmpty(appId)) {
                ApplicationInfo appInfo = null;
                try {
                    appInfo = AppContext.getContext().getPackageManager().getApplicationInfo(appId, 0);
                } catch (PackageManager.NameNotFoundException ignored) {

                }
                if (appInfo != null) {
                    final CharSequence appName = appInfo.loadLabel(AppContext.getContext().getPackageManager());

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!dialogShowing) {
                                // The usage figure is read from Prefs at show time, so it is the
                                // one from the most recent recording.
                                showOverheatDialog(appName, getHighCpuUsage());
                                // a popup the window manager refused is not shown, so not counted
                                if (!dialogShowing) {
                                    return;
                                }
                                AppUtils.logEvent("Show_Overheat_Dialog");
                                incrementFrequency();
                                Logger.log("CPUDialogMonitor", "showDialogIfNeeded", appName);
                            }
                        }
                    });
                }
            }
        }

        // save current
        saveLastTemp(currentTemp);
        Logger.log("CPUDialogMonitor", "showDialogIfNeeded", currentTemp);
    }

    private void showOverheatDialog(CharSequence appName, int appUsage) {
        // Inflated with no parent because it goes into its own window; each show inflates a new
        // view and replaces dialogView.
        dialogView = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.bh, null);
        final TextView close = dialogView.findViewById(R.id.f6);
        TextView content = dialogView.findViewById(R.id.p6);
        TextView open = dialogView.findViewById(R.id.fi);
        final CountDownView countDownView = dialogView.findViewById(R.id.fk);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                AppUtils.logEvent("Close_Overheat_Dialog");
            }
        });
        // The view fills the screen, so this catches taps on the backdrop; the config decides
        // whether they close the overlay.
        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do not dismiss when touch outside
                if (!ConfigFacade.getInstance().getAppConfig().getWindowDialog().touchOutside) {
                    return;
                }
                dismissDialog();
                AppUtils.logEvent("Close_Overheat_Dialog");
            }
        });
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppContext.getContext(), CpuCoolingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("source", "popup");
                AppContext.getContext().startActivity(intent);
                dismissDialog();
                AppUtils.logEvent("Click_Overheat_Dialog");
            }
        });
        // When the countdown completes it acts like tapping open: it launches the cooling screen
        // in a new task and closes the overlay.
        countDownView.setOnCompleteListener(new CountDownView.OnCompleteListener() {
            @Override
            public void onComplete() {
                Intent intent = new Intent(AppContext.getContext(), CpuCoolingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("source", "popup");
                AppContext.getContext().startActivity(intent);
                dismissDialog();
                AppUtils.logEvent("Click_Overheat_Dialog");
            }
        });

        content.setText(AppContext.getContext().getString(R.string.l9, appName, appUsage));

        // In countdown mode the close button is hidden, leaving open, the countdown's end or a
        // configured backdrop tap as the ways out.
        if (ConfigFacade.getInstance().getAppConfig().getWindowDialog().countDown) {
            countDownView.setVisibility(View.VISIBLE);
            close.setVisibility(View.GONE);
            countDownView.setCountFrom(ConfigFacade.getInstance().getAppConfig().getWindowDialog().countDownTime);
        } else {
            countDownView.setVisibility(View.GONE);
            close.setVisibility(View.VISIBLE);
        }
        addDialogView();
    }

    /**
     * Removal failures, such as a view never attached, are ignored, and the flag clears either way
     * so a later check can show again.
     */
    private void dismissDialog() {
        try {
            windowManager.removeView(dialogView);
        } catch (Exception ignored) {
        }
        dialogShowing = false;
    }

    private void addDialogView() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // API 26 and above only allow TYPE_APPLICATION_OVERLAY; API 19-25 use TYPE_TOAST; older
        // releases use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Not focusable, so key input and focus stay with whatever app is underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params.format = PixelFormat.TRANSPARENT;
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        params.gravity = Gravity.CENTER;
        // addView throws when the window cannot be added, for example without overlay permission;
        // the failure is swallowed and dialogShowing stays false.
        try {
            windowManager.addView(dialogView, params);
            dialogShowing = true;
        } catch (Exception ignored) {
        }
    }

    /**
     * Number of dialogs shown today; the count is reset when the saved day differs.
     */
    private int getFrequencyToday() {
        // Only the count is reset here; the stored day is rewritten by incrementFrequency. With no
        // saved day, the default equals today, so no reset happens.
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        int savedDay = Prefs.getInt("cpuDialogDay", currentDay);
        if (savedDay != currentDay) {
            Prefs.putInt("cpuDialogFrequency", 0);
        }
        int result = Prefs.getInt("cpuDialogFrequency", 0);
        Logger.log("CPUDialogMonitor", "getFrequencyToday", result);
        return result;
    }

    /**
     * Counts one more shown overlay and stamps today's day of year, which getFrequencyToday
     * compares against.
     */
    private void incrementFrequency() {
        int frequency = Prefs.getInt("cpuDialogFrequency", 0);
        int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        Prefs.putInt("cpuDialogFrequency", frequency + 1);
        Prefs.putInt("cpuDialogDay", dayOfYear);
    }

    private int getLastTemp() {
        // With no saved reading, the first delta is measured from 35.
        return Prefs.getInt("cpuDialogLastTemp", 35);
    }

    private void saveLastTemp(int temp) {
        Prefs.putInt("cpuDialogLastTemp", temp);
    }

    private int getCurrentTemp() {
        return CpuTempReader.readTemperature();
    }

    private String getHighCpuApp() {
        return Prefs.getString("cpuDialogApp");
    }

    private int getHighCpuUsage() {
        // Defaults to 1 when no usage figure has been recorded yet.
        return Prefs.getInt("cpuDialogCPU", 1);
    }

    /**
     * Keeps the first running app with the strictly highest usage; nothing is saved unless some
     * app reports usage above 0.
     */
    private void recordHighCpuApp(int deltaTemp) {
        List<RunningApp> runningApps = RunningAppScanner.getRunningApps(AppContext.getContext());
        int size = runningApps.size();
        float maxCpu = 0f;
        String appId = null;
        for (int i = 0; i < size; i++) {
            RunningApp app = runningApps.get(i);
            if (app.getCpuUsage() > maxCpu) {
                maxCpu = app.getCpuUsage();
                appId = app.getPackageName();
            }
        }

        if (!TextUtils.isEmpty(appId) && maxCpu > 0) {
            // Example: usage 40 and a rise of 12 give 40 * 12 / 100 = 4.8, stored as 4; any result
            // at or below 1 is replaced by a random value from 1 to 9.
            float percent = maxCpu * deltaTemp / 100;
            if (percent <= 1) {
                percent = 1 + new Random().nextInt(9);
            }
            Prefs.putString("cpuDialogApp", appId);
            Prefs.putInt("cpuDialogCPU", (int) percent);
        }

        Logger.log("CPUDialogMonitor", "calcHighCPUApp", maxCpu, appId);
    }
}
