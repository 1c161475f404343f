/*
 * Decides when the main screen should prompt for auto-start permission and whether the big-file
 * cleanup dialog is due. The constructor logs a page-show event unless popups are skipped, then
 * schedules checkAutoStart on its own Handler 500 ms later; clear() cancels that pending run. The
 * auto-start path counts checks in Prefs and hands the listener the first settings action that
 * resolves, until markAutoStartChecked stops it for good. tryShowBigFileDialog relies on
 * getBigFilePopupState, which also writes the "is_trigger_big_file_red" flag that NavigationMenu
 * reads to badge the big-file entry.
 */
package mobi.calnotro.cleaner.modules.main;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.text.format.DateUtils;

import com.ads.mediation.AppContext;
import com.ads.mediation.BaseController;
import com.ads.mediation.BigFileScanner;
import com.ads.mediation.Logger;
import com.ads.mediation.Prefs;

import java.util.List;

import mobi.calnotro.cleaner.config.ConfigFacade;
import mobi.calnotro.cleaner.util.AppUtils;

public class MainPopupController extends BaseController {

    /**
     * When true, the page-show event is not logged and checkAutoStart returns at once; the
     * big-file path does not read it.
     */
    private final boolean skipPopups;

    private AutoStartListener listener;

    /**
     * Created on the constructing thread, so that thread needs a Looper, and the delayed
     * auto-start check runs on it.
     */
    private Handler handler = new Handler();

    public MainPopupController(boolean skipPopups, AutoStartListener listener) {
        this.skipPopups = skipPopups;
        this.listener = listener;
        if (!skipPopups) {
            AppUtils.logEvent("Show_Mainpage");
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkAutoStart();
            }
        }, 500);
    }

    /**
     * Returns true only when the dialog was actually shown, so a caller can tell whether a popup
     * took the screen.
     */
    public boolean tryShowBigFileDialog() {
        if (getBigFilePopupState() == 1) {
            BigFileScanner.getInstance().showBigFileDialog();
            return true;
        }
        return false;
    }

    void checkAutoStart() {
        if(skipPopups) {
            return;
        }

        // Once markAutoStartChecked has stored this flag, no further counting or prompting
        // happens.
        if(Prefs.getBoolean("autoStartChecked", false)) {
            return;
        }

        boolean isEnable = ConfigFacade.getInstance().getAppConfig().getAutoStartToast().isOpen();
        int[] frequency = ConfigFacade.getInstance().getAppConfig().getAutoStartToast().getFrequency();

        // The count grows on every call that passes the two guards, even when the toast is
        // switched off in config. Example: frequency {1, 3} prompts on the first and third counted
        // checks only, and an empty array never matches.
        int checkCount = Prefs.getInt("autoStartCheckCount", 0) + 1;
        Prefs.putInt("autoStartCheckCount", checkCount);
        boolean match = false;
        for (int i : frequency) {
            if(i == checkCount) {
                match = true;
                break;
            }
        }

        if (isEnable && match) {
            // Tried in order; the first action whose activity resolves goes to the listener and
            // the method returns, and if none resolves nothing is shown.
            String[] actions = {"miui.intent.action.OP_AUTO_START", "android.intent.action.startup_manager", "huawei.intent.action.HSM_PROTECTED_APPS"};
            for(String action : actions) {
                if (isActivityAvailable(action)) {
                    AppUtils.logEvent("Show_AutoStart_Dialog");
                    listener.onAutoStartRequired(action);
                    return;
                }
            }

        }
    }

    public void markAutoStartChecked() {
        Prefs.putBoolean("autoStartChecked", true);
    }

    private boolean isActivityAvailable(String action) {
        Intent intent = new Intent(action);
        // Only the first resolved activity is judged, and it must be both enabled and exported for
        // this app to start it.
        List<ResolveInfo> activities = AppContext.getContext().getPackageManager().queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        if (activities != null && activities.size() > 0) {
            ResolveInfo activity = activities.get(0);
            return activity != null && activity.activityInfo.enabled && activity.activityInfo.exported;
        }
        return false;
    }

    /**
     * 检查大垃圾文件扫描结果，是否需要弹出大垃圾文件清理窗口
     *
     */
    private int getBigFilePopupState() {

        long openScanTime = AppUtils.getInstance(AppContext.getContext()).getOpenScanTime();
        long subTime = System.currentTimeMillis() - openScanTime;
        // Within an hour of the last open scan, nothing shows.
        if (subTime <= DateUtils.HOUR_IN_MILLIS) {
            return 0;
        }

        // Read once so the log line and the checks below see the same values.
        int openTimes = BigFileScanner.getInstance().getOpenTimes();
        long hasScanSize = BigFileScanner.getInstance().getScanSize();
        long timeSinceInstall = BigFileScanner.getInstance().getTimeSinceInstall();
        int totalNum = BigFileScanner.getInstance().getTotalNum();
        int showDialogTimes = BigFileScanner.getInstance().getShowDialogTimes();
        long showDialogInterval = BigFileScanner.getInstance().getShowDialogInterval();
        BigFileScanner.getInstance().getScanInterval();

        Logger.log(new Object[]{"BigFileScanner",
                (openTimes <= ConfigFacade.getInstance().getAppConfig().getShowRecommendBigFile().useTimes) + "--"
                        + (timeSinceInstall > ConfigFacade.getInstance().getAppConfig().getShowRecommendBigFile().useInterval * DateUtils.DAY_IN_MILLIS) + "--"
                        + (showDialogTimes < ConfigFacade.getInstance().getAppConfig().getShowRecommendBigFile().maxShowPerDay) + "--"
                        + (showDialogInterval > ConfigFacade.getInstance().getAppConfig().getShowRecommendBigFile().showDialogInterval) + "--"
                        + (hasScanSize > 126248550L) + "--"
                        + (totalNum >= 1)
        });

        // The parentheses group the two usage tests: the dialog qualifies when the feature is on,
        // either opens are still within useTimes or enough days since install have passed, the
        // scan size is above the fixed threshold, and at least one item was counted. Example:
        // useInterval 3 needs more than 3 × 86,400,000 = 259,200,000 ms since install.
        boolean displayDialog = ConfigFacade.getInstance().getAppConfig().getConsts().isShowBigFile()
                && (openTimes <= ConfigFacade.getInstance().getAppConfig().getShowRecommendBigFile().useTimes
                || timeSinceInstall > ConfigFacade.getInstance().getAppConfig().getShowRecommendBigFile().useInterval * DateUtils.DAY_IN_MILLIS)
                && hasScanSize > 126248550L
                && totalNum >= 1;

        // The flag reflects eligibility alone, so it stays true even when the rate limit below
        // returns 0; the one-hour early return leaves it unchanged.
        if (displayDialog) {
            Prefs.putBoolean("is_trigger_big_file_red", true);
        } else {
            Prefs.putBoolean("is_trigger_big_file_red", false);
            return 0;
        }

        // Rate limit: both fewer shows than the daily cap and a gap since the last show longer
        // than configured are needed to return 1.
        if (showDialogTimes < ConfigFacade.getInstance().getAppConfig().getShowRecommendBigFile().maxShowPerDay
                && showDialogInterval > ConfigFacade.getInstance().getAppConfig().getShowRecommendBigFile().showDialogInterval) {
            return 1;
        }
        return 0;
    }

    public void clear() {
        // Passing null drops every pending Runnable and message on this handler, including the
        // delayed auto-start check.
        handler.removeCallbacksAndMessages(null);
    }

    public interface AutoStartListener {
        void onAutoStartRequired(String action);
    }
}
