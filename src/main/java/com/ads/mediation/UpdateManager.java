/*
 * Decides when to show three update prompts from the remote update config: a main-page prompt, a
 * notification and a dialog drawn over other screens. Each check clears its daily counter on a new
 * day. It then needs a matching version entry that enables the prompt's use type, enough time
 * since the other two prompts, a count below the configured daily frequency, and enough time since
 * its own last showing. A shown prompt increments its count and stamps the time in the private
 * update preferences; for the main page, the caller must do this through markMainpageShown.
 */
package com.ads.mediation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowManager;

import java.util.Calendar;

import mobi.calnotro.cleaner.config.ConfigFacade;
import mobi.calnotro.cleaner.config.bean.UpdateConfig;
import mobi.calnotro.cleaner.junkclean.PulseCleanerService;
import mobi.calnotro.cleaner.modules.main.HiddenSplashActivity;
import mobi.calnotro.cleaner.util.ActivityMonitor;
import mobi.calnotro.cleaner.util.AppInitializer;
import mobi.calnotro.cleaner.util.AppUtils;
import mobi.calnotro.cleaner.util.ArrayUtils;
import mobi.calnotro.space.boost.cleaner.R;

public class UpdateManager {
    /**
     * For each prompt name (Mainpage, Noti_Push, Launcher), stores a daily show count under the
     * name and a last-shown time in milliseconds under the name plus last_time.
     */
    private final SharedPreferences prefs;

    private UpdateManager() {
        prefs = AppContext.getContext().getSharedPreferences("update", Context.MODE_PRIVATE);
    }

    private static class SingletonHolder {
        /**
         * Created on the first getInstance through class loading, which needs AppContext to be
         * ready by then.
         */
        private static UpdateManager instance = new UpdateManager();
    }

    public static UpdateManager getInstance() {
        return SingletonHolder.instance;
    }

    public boolean canShowMainpage() {
        resetIfNewDay("Mainpage", "Mainpagelast_time");

        // Checks only, without recording; for example, with frequency 2 and a stored count of 2,
        // this stays false until the count is cleared on a new day.
        return hasMatchingVersion() && isUseTypeEnabled(1) && checkInterval(1)
                && prefs.getInt("Mainpage", 0) < ConfigFacade.getInstance().getUpdateConfig().getAppType().getFrequency()
                && System.currentTimeMillis() - prefs.getLong("Mainpagelast_time", 0) >= ConfigFacade.getInstance().getUpdateConfig().getAppType().getInterval();
    }

    public void showPushNotification(Context context) {
        resetIfNewDay("Noti_Push", "Noti_Pushlast_time");
        boolean shouldShow = hasMatchingVersion() && isUseTypeEnabled(2) && checkInterval(2)
                && prefs.getInt("Noti_Push", 0) < ConfigFacade.getInstance().getUpdateConfig().getNotificationType().getFrequency()
                && System.currentTimeMillis() - prefs.getLong("Noti_Pushlast_time", 0) >= ConfigFacade.getInstance().getUpdateConfig().getNotificationType().getInterval();
        if (shouldShow) {
            String description = ConfigFacade.getInstance().getUpdateConfig().getNotificationType().getDescription(AppInitializer.getLanguage());
            if (TextUtils.isEmpty(description)) {
                description = context.getString(R.string.kw);
            }

            String buttonStr = getUpdateButton();

            Intent intent = new Intent(AppContext.getContext(), HiddenSplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("action_update");
            PulseCleanerService.showJunkNotification(context, description, buttonStr, intent, R.drawable.nk, 4097, "");
            recordShown("Noti_Push", "Noti_Pushlast_time");
        }
    }

    public boolean showLauncherDialog(Context context) {
        // VIP users return before the daily counter is even reset.
        if (IabManager.getInstance().isVip()) return false;

        resetIfNewDay("Launcher", "Launcherlast_time");
        boolean shouldShow = hasMatchingVersion() && ActivityMonitor.getInstance().canShowDialog() && isUseTypeEnabled(3) && checkInterval(3)
                && prefs.getInt("Launcher", 0) < ConfigFacade.getInstance().getUpdateConfig().getDialogType().getFrequency()
                && System.currentTimeMillis() - prefs.getLong("Launcherlast_time", 0) >= ConfigFacade.getInstance().getUpdateConfig().getDialogType().getInterval();
        if (shouldShow) {
            UpdateDialog dlg = new UpdateDialog(context, false);
            // Toast windows are refused to apps on Android 8 and later.
            dlg.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    ? WindowManager.LayoutParams.TYPE_TOAST
                    : WindowManager.LayoutParams.TYPE_PHONE);
            // If show throws, nothing is recorded, but the eligibility result is still returned.
            try {
                dlg.show();
                recordShown("Launcher", "Launcherlast_time");
            } catch (Exception ignored) {
            }
        }
        return shouldShow;
    }

    private void resetIfNewDay(String countKey, String timeKey) {
        int count = prefs.getInt(countKey, 0);
        long lastTime = prefs.getLong(timeKey, 0);
        // Both values being zero means nothing was shown since the last reset, so no date test is
        // needed.
        if (count != 0 || lastTime != 0) {
            Calendar now = Calendar.getInstance();
            Calendar last = Calendar.getInstance();
            last.setTimeInMillis(lastTime);
            // Only the day-of-year is compared; for example, a last time of 23:50 yesterday clears
            // the count and time on today's first check. Zeroing the time also lets the other
            // prompts' cross-interval checks pass against this one.
            if (now.get(Calendar.DAY_OF_YEAR) != last.get(Calendar.DAY_OF_YEAR)) {
                SharedPreferences.Editor edit = prefs.edit();
                edit.putInt(countKey, 0);
                edit.putLong(timeKey, 0);
                edit.apply();
            }
        }
    }

    public void markMainpageShown() {
        recordShown("Mainpage", "Mainpagelast_time");
    }

    public String getUpdateTitle() {
        // An empty configured title falls back to a bundled string; getUpdateButton below does the
        // same for the button text.
        String title = ConfigFacade.getInstance().getUpdateConfig().getUpdateInfo().getTitle();
        if (TextUtils.isEmpty(title)) {
            title = AppContext.getContext().getString(R.string.s0);
        }
        return title;
    }

    public String getUpdateButton() {
        String button = ConfigFacade.getInstance().getUpdateConfig().getUpdateInfo().getButton();
        if (TextUtils.isEmpty(button)) {
            button = AppContext.getContext().getString(R.string.pl);
        }
        return button;
    }

    public void openUpdatePage(Context context) {
        context.startActivity(buildUpdateIntent());
    }

    public Intent buildUpdateIntent() {
        String updateUrl = ConfigFacade.getInstance().getUpdateConfig().getUpdateInfo().getUrl();
        // Without a configured URL, the store details link for this package is used.
        if (TextUtils.isEmpty(updateUrl)) {
            updateUrl = "https://play.google.com/store/apps/details?id=" + AppContext.getContext().getPackageName();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            intent.setData(Uri.parse(updateUrl));
        } catch (Exception e) {
        }
        return intent;
    }

    private void recordShown(String countKey, String timeKey) {
        int count = prefs.getInt(countKey, 0);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(countKey, count + 1);
        edit.putLong(timeKey, System.currentTimeMillis());
        // SharedPreferences applies edits in memory at once, so the next read sees the new count
        // even before apply finishes writing; the logged event is, for example, Show_Launcher.
        edit.apply();
        AppUtils.logEvent("Show_" + countKey);
    }

    public boolean hasMatchingVersion() {
        return findVersionIndex() != -1;
    }

    private int findVersionIndex() {
        for (int i = 0; i < ConfigFacade.getInstance().getUpdateConfig().getVersionsInfo().size(); i++) {
            UpdateConfig.VersionInfo versionInfo = ConfigFacade.getInstance().getUpdateConfig().getVersionsInfo().get(i);
            int[] vers = versionInfo.getUpdateVersion();
            if (vers != null && vers.length >= 2) {
                int lowVersion = vers[0];
                int highVersion = vers[1];
                // Returns the first entry whose inclusive range holds 19; for example, {10, 25}
                // matches and {20, 30} does not, and entries with fewer than two values are
                // skipped.
                if (lowVersion <= 19 && 19 <= highVersion) {
                    return i;
                }
            }
        }
        return -1;
    }

    private boolean isUseTypeEnabled(int useType) {
        int versionInfoIndex = findVersionIndex();
        if (versionInfoIndex == -1) {
            return false;
        }

        // Use types match the callers: 1 is the main page, 2 the notification and 3 the launcher
        // dialog.
        return ArrayUtils.containsInt(ConfigFacade.getInstance().getUpdateConfig().getVersionsInfo().get(versionInfoIndex).getUseType(), useType);
    }

    private boolean checkInterval(int useType) {
        boolean result = false;
        long now = System.currentTimeMillis();
        long pushTs = prefs.getLong("Noti_Pushlast_time", 0);
        long launcherTs = prefs.getLong("Launcherlast_time", 0);
        long mainpageTs = prefs.getLong("Mainpagelast_time", 0);
        int versionInfoIndex = findVersionIndex();
        // Requires a matching entry, since get(-1) would throw; every caller reaches here only
        // after hasMatchingVersion in a short-circuit chain.
        long interval = ConfigFacade.getInstance().getUpdateConfig().getVersionsInfo().get(versionInfoIndex).getInterval();
        // Each prompt waits the entry's interval since the other two were last shown, and the
        // caller checks its own last time. For example, with an interval of 3600000 and a dialog
        // shown 30 minutes ago, the other two prompts stay blocked for another 30 minutes. Any
        // other use type gives false.
        switch (useType) {
            case 1:
                result = now - pushTs >= interval && now - launcherTs >= interval;
                break;
            case 2:
                result = now - mainpageTs >= interval && now - launcherTs >= interval;
                break;
            case 3:
                result = now - mainpageTs >= interval && now - pushTs >= interval;
                break;
        }

        return result;
    }
}
