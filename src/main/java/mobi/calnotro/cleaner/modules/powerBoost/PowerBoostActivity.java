/*
 * A screen that lists apps to stop, lets the user deselect any of them, runs the stop sequence,
 * and then opens the result page. onResume starts a scan unless stopping has already begun.
 * LoadAppsTask then feeds the adapter one app at a time from a background thread, or only the
 * single package named in the launching intent, in which case the boost button is clicked
 * automatically. A boost tap collapses the header and, one second later, hands the selection to
 * ForceStopController. Each CardEvents.ResultEvent from EventBus triggers stopNextApp after 500
 * ms; once the selection is empty, KillAppsTask runs and the result page opens with the
 * controller's stopped count.
 */
package mobi.calnotro.cleaner.modules.powerBoost;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ads.mediation.AppItemAnimator;
import com.ads.mediation.CardEvents;
import com.ads.mediation.AdManager;
import com.ads.mediation.AppListProvider;
import com.ads.mediation.WhiteListManager;
import com.ads.mediation.BackPressHelper;
import com.ads.mediation.AppContext;
import com.ads.mediation.Logger;
import com.ads.mediation.BaseActivity;
import com.ads.mediation.AsyncTaskBase;
import com.ads.mediation.Prefs;
import com.ads.mediation.AdSpec;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mobi.calnotro.cleaner.junkclean.view.WorldBodyView;
import mobi.calnotro.cleaner.modules.result.CleanerResultActivity;
import mobi.calnotro.cleaner.util.AppUtils;
import mobi.calnotro.cleaner.util.FontUtil;
import mobi.calnotro.space.boost.cleaner.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PowerBoostActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {

    /**
     * Bound to this activity's handleMessage and created with the activity; message 4097 is
     * scheduled 3 seconds after the controller reports done, and it is removed whenever a
     * ResultEvent arrives.
     */
    private Handler handler = new Handler(this);
    private RelativeLayout containerLayout;
    private RelativeLayout contentLayout;
    private TextView boostButton;
    private TextView countLabel;
    private WorldBodyView worldView;
    private RecyclerView appList;
    private AppListAdapter adapter;
    private ForceStopController boostController;
    private Toolbar toolbar;
    /**
     * Set when stopping starts in showScanResult and cleared after KillAppsTask opens the result
     * page; while it is true, onResume does not start a new scan.
     */
    private boolean scanFinished = false;
    /**
     * Read by KillAppsTask, which kills running processes only when the screen was opened from a
     * notification.
     */
    private boolean fromNotification = false;
    private String sourceName;
    /**
     * Taken from the "power_app_package_name" extra; when it is set, the scan lists only that app,
     * boost starts automatically, RESULT_OK is returned and back simply finishes.
     */
    private String powerPackage;

    /**
     * Finishes the activity whenever the close-system-dialogs broadcast arrives.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                finish();
            }
        }};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.au);
        EventBus.getDefault().register(this);

        // The controller is created and given its listener before initViews, which later passes it
        // the shared adapter.
        boostController = new ForceStopController();
        boostController.setListener(new ForceStopController.ForceStopListener() {
            @Override
            public void onForceStopDone() {
                // Shows the count still left in the selection once the controller reports it is
                // done.
                countLabel.setText(String.valueOf(adapter.getSelectedCount()));
                handler.sendEmptyMessageDelayed(4097, 3 * 1000);
            }
        });
        boostController.attach(this);

        // powerPackage must be set before onResume starts the scan, because LoadAppsTask branches
        // on it.
        handleIntent(getIntent());
        powerPackage = getIntent().getStringExtra("power_app_package_name");

        initToolbar();
        initViews();

        // Registration and the matching unregister in onDestroy both swallow exceptions;
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        try{
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            registerReceiver(closeReceiver, intentFilter);
        }catch (Exception e){}


        AppUtils.logEvent("Enter_SuperBoost_Scan_Page");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Overwrites fromNotification and sourceName with the values from the new intent.
        handleIntent(intent);

        // Read from the new intent; getIntent() still returns the one the activity was created
        // with, because setIntent is not called.
        powerPackage = intent.getStringExtra("power_app_package_name");
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            AppUtils.logEvent("Enter_PowerBoost");

            boolean fromShortCut = intent.getBooleanExtra("from_shortcut", false);
            Logger.debug("fromShortCut", fromShortCut);
            if (fromShortCut) AppUtils.logEvent("Click_Hibernate");

            fromNotification = intent.getBooleanExtra("Notification", false);
            if (fromNotification) {
                intent.getStringExtra("clickAction");
                AppUtils.logEvent("Click_Notification——All");
            }

            // Passed unchanged to the result page as "source"; it is null when the extra is
            // absent.
            sourceName = intent.getStringExtra("source");
        }
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.il);
        toolbar.setTitle(R.string.jh);
        toolbar.setLogo(R.drawable.ki);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initViews() {
        containerLayout = findViewById(R.id.nv);
        contentLayout = findViewById(R.id.wp);
        boostButton = findViewById(R.id.f0);
        countLabel = findViewById(R.id.wq);
        worldView = findViewById(R.id.gk);
        appList = findViewById(R.id.cf);

        countLabel.setTypeface(FontUtil.getNumberTypeface());
        // Stays disabled until LoadAppsTask finishes or a tap leaves a nonzero selection.
        boostButton.setEnabled(false);
        boostButton.setOnClickListener(this);
        // Returning false lets the normal click still fire; the colour swap is only press
        // feedback.
        boostButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        boostButton.setTextColor(getResources().getColor(R.color.az));
                        break;
                    case MotionEvent.ACTION_UP:
                        boostButton.setTextColor(getResources().getColor(R.color.gi));
                        break;
                }
                return false;
            }
        });

        worldView.setDrawPolygon(true);

        adapter = new AppListAdapter();
        adapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Produces a label of the form "<boost text> 5 Apps", and the button is disabled
                // whenever the selection count reaches 0.
                boostButton.setText(String.format("%s %s", getString(R.string.dh), String.valueOf(adapter.getSelectedCount()) + " Apps"));
                boostButton.setEnabled(adapter.getSelectedCount() > 0);
            }
        });

        // The grid has four columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        appList.setLayoutManager(gridLayoutManager);

        appList.setItemAnimator(new AppItemAnimator());

        appList.setAdapter(adapter);
        // The controller shares this adapter, so it sees the same selection the user edits.
        boostController.setAdapter(adapter);
    }


    /**
     * Resets the globe view, the adapter and the controller; with reScan true, as called from
     * KillAppsTask, it only resets and loads no apps.
     */
    private void startScan(boolean reScan) {
        worldView.startScan();
        adapter.clearAll();
        boostController.reset();

        // The count here is always 0 because the adapter was just cleared.
        boostButton.setText(String.format("%s %s", getString(R.string.dh), String.valueOf(adapter.getSelectedCount())));
        if (reScan) return;

        new LoadAppsTask().execute(new Void[0]);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        boostController.release();
        EventBus.getDefault().unregister(this);
        // Drops the pending 500 ms and 1000 ms runnables and message 4097, so none of them touch
        // views after destruction.
        handler.removeCallbacksAndMessages(null);
        worldView.destroy();

        try{
            unregisterReceiver(closeReceiver);
        }catch (Exception e){}
    }

    @Override
    public void finish() {
        super.finish();
        boostController.dismiss();
    }

    /**
     * Delivered on the main thread for each result. It closes any activity this screen started
     * with REQUEST_CODE, cancels the pending 4097 message, and then either finishes up or moves on
     * to the next app.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final CardEvents.ResultEvent event) {

        finishActivity(ForceStopController.REQUEST_CODE);
        // Zero animations make the closed activity disappear without a transition.
        overridePendingTransition(0, 0);

        Logger.debug("SUPOAccessibilityService:", "onEventMainThread", "result:", event.result);
        handler.removeMessages(4097);
        // An empty selection means every chosen app has been handled, so the final kill-and-report
        // step runs instead of another stop.
        if (adapter.getSelectedCount() <= 0) {
            Logger.warn("SUPOAccessibilityService size == 0");
            killApps();
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boostController.stopNextApp();
            }
        }, 500);
    }

    private void killApps() {
        new KillAppsTask().execute(new Void[0]);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on first display and on every return; once stopping has begun, this check
        // prevents a new scan from wiping the adapter.
        if (!scanFinished) {
            startScan(false);
        }
    }

    /**
     * The header collapse takes 600 ms, and the one-second delay lets it finish before the
     * controller starts. With nothing selected, only the button is re-enabled.
     */
    private void showScanResult() {
        animateHeaderCollapse();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boostButton.setEnabled(true);
                if (adapter.getSelectedCount() > 0) {
                    scanFinished = true;
                    // Checked after the 1 s delay, since the user may have left the screen in the
                    // meantime.
                    if (isFinishing()) {
                        return;
                    }

                    boostController.prepareStop();
                    boostController.showStopProgress();
                    countLabel.setText(String.valueOf(adapter.getSelectedCount()));
                    boostController.startForceStop();

                    AdManager.getInstance().preloadNative("result_native", new AdSpec(-1, 280));
                    AdManager.getInstance().preloadBanner("app_banner");
                }
            }
        }, 1000);
    }

    /**
     * Animates contentLayout's height from its own height to containerLayout's height, while the
     * boost button shrinks and fades in step.
     */
    private void animateHeaderCollapse() {
        worldView.setVisibility(View.GONE);
        final int startHeight = contentLayout.getHeight();
        final int endHeight = containerLayout.getHeight();
        ValueAnimator animator = ValueAnimator.ofInt(startHeight, endHeight);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
                int height = (int) animation.getAnimatedValue();
                layoutParams.height = height;
                contentLayout.setLayoutParams(layoutParams);
                // The scale is the fraction of the distance still left; for example, with a start
                // of 400, an end of 1000 and a current height of 700, the scale is 1 - 300/600 =
                // 0.5.
                float scaleValue = 1.0f - (float) (height - startHeight) / (endHeight - startHeight);
                boostButton.setScaleX(scaleValue);
                boostButton.setScaleY(scaleValue);
                boostButton.setAlpha(scaleValue);

                // On the last frame the button is hidden and reset to full size and opacity, so it
                // looks normal if it is shown again; the list is removed as well.
                if (height >= endHeight) {
                    boostButton.setVisibility(View.INVISIBLE);
                    boostButton.setAlpha(1);
                    boostButton.setScaleX(1);
                    boostButton.setScaleY(1);
                    appList.setVisibility(View.GONE);
                }
            }
        });
        animator.start();
    }

    /**
     * size is "" when no apps were found, which leaves out the resultSize extra, or the stopped
     * count as text from KillAppsTask.
     */
    private void openResultPage(String size) {
        // While in the background, only the controller is dismissed; the activity stays open and
        // no result page is launched.
        if(isInBackground()){
            boostController.dismiss();
            return;
        }
        if (powerPackage != null) {
            // Returns the launching intent as result data to the caller that supplied the package.
            setResult(Activity.RESULT_OK, getIntent());
        }

        // The stored value is the current time in milliseconds.
        Prefs.putLong("LAST_POWER_BOOST_TIME", System.currentTimeMillis());
        Intent intent = new Intent(getApplicationContext(), CleanerResultActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("resultType", 1);
        intent.putExtra("source", sourceName);
        if(!TextUtils.isEmpty(size)){
            intent.putExtra("resultSize", size);
        }
        startActivity(intent);

        // The transition is suppressed everywhere except on devices reported as low performance.
        if (!AppUtils.isLowPerformance()) {
            overridePendingTransition(0, 0);
        }

        boostController.dismiss();
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.f0) {
            // The total is fixed at tap time, and the button is disabled so a second tap cannot
            // start another run.
            boostController.setTotalCount(adapter.getSelectedCount());
            boostButton.setEnabled(false);
            showScanResult();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only message 4097 is consumed, and only to log it; any other message is reported as
        // unhandled.
        if (msg.what == 4097) {
            Logger.debug("SUPOAccessibilityService", "force stop message");
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        BackPressHelper.getInstance().handleBackPress();

        // When opened for a single package, back returns straight to the caller; otherwise the
        // main screen is opened first.
        if (powerPackage != null) {
            finish();
        } else {
            AppUtils.openMainActivity(PowerBoostActivity.this);
            finish();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves exactly like back.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The whitelist preferences are opened in the constructor, which runs on the thread calling
     * execute, before the background work starts.
     */
    private class LoadAppsTask extends AsyncTaskBase {
        private final SharedPreferences whiteListPrefs;

        public LoadAppsTask() {
            whiteListPrefs = getSharedPreferences("white_list", MODE_PRIVATE);
        }

        /**
         * These raw-typed overrides forward to the typed overloads below; the casts hold because
         * execute receives a Void[] and publishProgress receives an ApplicationInfo[].
         */
        @Override
        protected void onPostExecute(Object o) {
            onPostExecute((Void) o);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            onProgressUpdate((ApplicationInfo[]) values);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return doInBackground((Void[]) params);
        }

        protected Void doInBackground(Void... params) {
            // If the requested package resolves, it is the only app listed; if it is not found,
            // the code falls through to the full scan.
            if (powerPackage != null) {
                try {
                    ApplicationInfo info = getPackageManager().getApplicationInfo(powerPackage, 0);
                    if (powerPackage.equals(info.packageName)) {
                        publishProgress(new ApplicationInfo[]{info});
                        return null;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // Skips apps in the saved whitelist set (empty when none is saved), apps in the system
            // whitelist, and this app itself.
            Set<String> selectedAppName = whiteListPrefs.getStringSet("selected_app_name_set", new HashSet<String>());
            Set<String> systemApps = WhiteListManager.getSystemWhiteList();
            String currentApp = WhiteListManager.getOwnPackage(PowerBoostActivity.this);

            for (String appName : AppListProvider.getAppPackages(AppContext.getContext(), false)) {
                if (selectedAppName.contains(appName) || systemApps.contains(appName) || appName.equals(currentApp))
                    continue;
                try {
                    ApplicationInfo info = getPackageManager().getApplicationInfo(appName, 0);
                    // Paces the list so each app appears about 64 ms after the previous one; 30
                    // apps take roughly 2 seconds.
                    Thread.sleep(64);
                    publishProgress(new ApplicationInfo[]{info});
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Runs on the main thread once per published app, adding it as selected and refreshing
         * both counts.
         */
        protected void onProgressUpdate(ApplicationInfo... params) {
            adapter.addApp(params[0]);
            countLabel.setText(String.valueOf(adapter.getSelectedCount()));
            boostButton.setText(String.format("%s %s", getString(R.string.dh), String.valueOf(adapter.getSelectedCount()) + " Apps"));
        }

        protected void onPostExecute(Void aVoid) {
            worldView.finishScan();
            boostButton.setEnabled(true);
            // With no apps found, the screen goes straight to the result page without a size.
            if (adapter.getItemCount() == 0) {
                openResultPage("");

                AdManager.getInstance().preloadNative("result_native", new AdSpec(-1, 280));
                AdManager.getInstance().preloadBanner("app_banner");
            } else if (powerPackage != null) {
                // Starts stopping without waiting for a user tap when a single package was
                // requested.
                boostButton.performClick();
            }
        }
    }

    private class KillAppsTask extends AsyncTaskBase {
        @Override
        protected void onPostExecute(Object o) {
            onPostExecute((Void) o);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return doInBackground((Void[]) params);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the background work and resets the screen without
            // loading apps.
            startScan(true);
        }

        protected Void doInBackground(Void... params) {
            // Only when launched from a notification, it kills every running package that is in
            // neither the saved whitelist nor the system whitelist.
            if (fromNotification) {
                List<String> runningApps = AppListProvider.getRunningPackages(PowerBoostActivity.this, false);
                SharedPreferences whiteListPrefs = getSharedPreferences("white_list", MODE_PRIVATE);
                Set<String> selectedAppName = whiteListPrefs.getStringSet("selected_app_name_set", new HashSet<String>());
                Set<String> systemApps = WhiteListManager.getSystemWhiteList();
                for (String app : runningApps) {
                    if (!selectedAppName.contains(app) && !systemApps.contains(app)) {
                        Logger.debug("Kill: " + app);
                        AppListProvider.killProcess(app);
                    } else {
                        Logger.debug("Ignore: " + app);
                    }
                }
            }
            try {
                // Holds the task for at least one second before the result page opens.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void aVoid) {
            // The count comes from the controller.
            openResultPage(String.valueOf(boostController.getStoppedCount()));
            // Cleared so that, if the activity is still alive, for example because openResultPage
            // returned early in the background, the next onResume scans again.
            scanFinished = false;
        }
    }
}
