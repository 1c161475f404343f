package mobi.calnotro.cleaner.modules.powerBoost;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.provider.Settings;

import com.ads.mediation.Logger;

import mobi.calnotro.space.boost.cleaner.R;

/**
 * Force-stops the apps ticked in the power boost grid, one at a time: each app's settings page is
 * opened with request code 1024 and ForceStopService presses its force stop button, then posts a
 * CardEvents.ResultEvent on which the activity closes the page and asks for the next app. While the
 * service is off, its settings and the AccessibilityDialogActivity guide are shown and stopping
 * starts as soon as the service is connected.
 */
public class ForceStopController {
    static final int REQUEST_CODE = 1024;

    private static ForceStopController waiting;

    private Activity activity;
    private AppListAdapter adapter;
    private ForceStopListener listener;
    private ProgressDialog progressDialog;
    private int totalCount;
    private int stoppedCount;

    public interface ForceStopListener {
        /** Called each time the stop of one app has been started. */
        void onForceStopDone();
    }

    public void setListener(ForceStopListener listener) {
        this.listener = listener;
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void setAdapter(AppListAdapter adapter) {
        this.adapter = adapter;
    }

    /** Starts a new count: the number of apps to stop in this run. */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        stoppedCount = 0;
    }

    public int getStoppedCount() {
        return stoppedCount;
    }

    /** Drops a stop still waiting for the service; the count stays for the result page. */
    public void reset() {
        if (waiting == this) {
            waiting = null;
        }
    }

    /**
     * Without the service the accessibility settings open, with the guide on top.
     */
    public void prepareStop() {
        if (activity == null || ForceStopService.isRunning()) {
            return;
        }
        activity.startActivityForResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), REQUEST_CODE);
        activity.startActivityForResult(new Intent(activity, AccessibilityDialogActivity.class), REQUEST_CODE);
    }

    public void showStopProgress() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage(activity.getString(R.string.boost_stopping));
            progressDialog.setCancelable(false);
        }
        progressDialog.setMax(totalCount);
        progressDialog.setProgress(stoppedCount);
        progressDialog.show();
    }

    public void startForceStop() {
        if (ForceStopService.isRunning()) {
            stopNextApp();
        } else {
            waiting = this;
        }
    }

    /**
     * Takes the first ticked app off the selection and opens its settings page for the service.
     */
    public void stopNextApp() {
        if (activity == null || adapter == null || adapter.getSelectedCount() == 0) {
            return;
        }
        ApplicationInfo app = adapter.removeSelectedApp(0);
        stoppedCount++;
        Logger.debug("SUPOAccessibilityService", "stop", app.packageName);
        ForceStopService.setTarget(app.packageName);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", app.packageName, null));
        activity.startActivityForResult(intent, REQUEST_CODE);
        if (progressDialog != null) {
            progressDialog.setProgress(stoppedCount);
        }
        if (listener != null) {
            listener.onForceStopDone();
        }
    }

    /** Called by ForceStopService once it is connected. */
    static void onServiceReady() {
        ForceStopController controller = waiting;
        waiting = null;
        if (controller != null) {
            controller.stopNextApp();
        }
    }

    public void dismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void release() {
        dismiss();
        reset();
        ForceStopService.setTarget(null);
        activity = null;
    }
}
