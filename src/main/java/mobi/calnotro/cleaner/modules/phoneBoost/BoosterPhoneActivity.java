/*
 * Runs the phone-boost flow as fragments swapped into one container: scan, an optional selection
 * list, kill, a bridge screen, then CleanerResultActivity. Each fragment gets a StepCallback whose
 * onStepFinished picks the next step from that fragment's state. An SDK action in the intent skips
 * the selection list. A boost within the configured interval makes the scan a quick scan that goes
 * straight to the bridge. The last step adds killed memory to a Prefs total that
 * ProtectDialogActivity displays, and clears the static cleanedItems list.
 */
package mobi.calnotro.cleaner.modules.phoneBoost;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ads.mediation.AdManager;
import com.ads.mediation.AdSpec;
import com.ads.mediation.AdWrapper;
import com.ads.mediation.AdContext;
import com.ads.mediation.BaseActivity;
import com.ads.mediation.Logger;
import com.ads.mediation.Prefs;
import com.ads.mediation.RunningAppItem;
import com.ads.mediation.SizeFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mobi.calnotro.cleaner.config.ConfigFacade;
import mobi.calnotro.cleaner.modules.result.CleanerResultActivity;
import mobi.calnotro.cleaner.util.AppUtils;
import mobi.calnotro.space.boost.cleaner.R;

public class BoosterPhoneActivity extends BaseActivity {

    private ScanFragment scanStep;
    private PhoneBoostResultFragment boostStep;
    private KillFragment cleanStep;
    private PhoneBoostBridgeFragment resultStep;
    /**
     * Static, so it outlives the activity. A full scan sets it, and it is cleared when the result
     * screen is launched.
     */
    static List<RunningAppItem> cleanedItems = new ArrayList<>();
    static long lastScanTime = 0L;
    private boolean fromSdk = false;
    private String source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ar);
        setupToolbar();
        // Sets fromSdk and source before any step can finish, because the callbacks below read
        // both.
        handleIntent(getIntent());
        scanStep = new ScanFragment();
        boostStep = new PhoneBoostResultFragment();
        cleanStep = new KillFragment();
        resultStep = new PhoneBoostBridgeFragment();

        scanStep.setFinishCallback(new StepCallback(){
            @Override
            public void onStepFinished() {
                // SDK launches skip the selection list and hand every scanned app to the kill
                // step. Result-screen ads are preloaded while the kill runs.
                if (fromSdk) {
                    AdManager.getInstance().preloadNative("result_native", new AdSpec(-1, 280));
                    AdManager.getInstance().preloadBanner("app_banner");
                    cleanStep.setApps(scanStep.getScannedApps());
                    showStep(cleanStep);
                } else if (scanStep.isQuickScan()) {
                    AdManager.getInstance().preloadNative("result_native", new AdSpec(-1, 280));
                    AdManager.getInstance().preloadBanner("app_banner");
                    showStep(resultStep);
                } else {
                    // Full scan: the scanned apps go to the selection list so the user can choose.
                    cleanedItems = Collections.synchronizedList(scanStep.getScannedApps());
                    boostStep.setItems(scanStep.getScannedApps());
                    showStep(boostStep);
                }
            }
        });
        boostStep.setCallback(new StepCallback() {
            @Override
            public void onStepFinished() {
                List<RunningAppItem> list = boostStep.getItems();
                // Sums the sizes of the selected items, so two selected apps of 30 MB and 20 MB
                // give 50 MB. Zero means nothing to kill, and the kill step is skipped.
                long toClean = 0;
                for (RunningAppItem item : list) {
                    if (item.isSelected()){
                        toClean += item.getSize();
                    }
                }
                if (toClean > 0){
                    cleanStep.setApps(boostStep.getItems());
                    showStep(cleanStep);
                }else {
                    showStep(resultStep);
                }
            }
        });
        cleanStep.setFinishCallback(new StepCallback() {
            @Override
            public void onStepFinished() {
                AdManager.getInstance().preloadNative("result_native", new AdSpec(-1, 280));
                AdManager.getInstance().preloadBanner("app_banner");
                // The bridge screen shows the boost percent computed by the kill step.
                resultStep.setPercent(cleanStep.getBoostPercent());
                showStep(resultStep);
            }
        });
        resultStep.setCallback(new StepCallback() {
            @Override
            public void onStepFinished() {
                // The bridge can finish after back was pressed and the activity began finishing;
                // then no result screen is started.
                if (isFinishing()) {
                    return;
                }
                Intent intent = new Intent(BoosterPhoneActivity.this, CleanerResultActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("resultType", 3);
                intent.putExtra("source", source);
                // Only selected memory above zero adds to Bar_BOOST_TOTAL and adds the percent and
                // size extras. For example, a stored 100 MB plus 50 MB selected stores 150 MB.
                if(cleanStep.getTotalSelectedMemory() > 0){
                    long boostTotal = Prefs.getLong("Bar_BOOST_TOTAL", 0L);
                    boostTotal += cleanStep.getTotalSelectedMemory();
                    Prefs.putLong("Bar_BOOST_TOTAL", boostTotal);
                    intent.putExtra("resultPercent", cleanStep.getBoostPercent() + "%");
                    intent.putExtra("resultSize", getString(R.string.i5, SizeFormatter.formatSize(cleanStep.getTotalSelectedMemory())));
                }
                startActivity(intent);
                if (!AppUtils.isLowPerformance()) {
                    overridePendingTransition(0, 0);
                }
                BoosterPhoneActivity.clearCleanedItems();
                finish();
            }
        });
        // Compares the time since the stored boost time with the configured boost interval. With
        // an interval of 180000 ms and a boost 60000 ms ago, the scan is quick. A missing value of
        // 0 makes the elapsed time huge, so a full scan runs.
        if (System.currentTimeMillis() - Prefs.getLong("phone_boost_time", 0L) < ConfigFacade.getInstance().getAppConfig().getInterval().getPhoneBoost().getBoost_time()) {
            // boosted recently, within the configured interval
            scanStep.setQuickScan(true);
        }
        showStep(scanStep);
        // The result interstitial is loaded early unless it is already loaded, so it can be ready
        // by the end of the flow.
        AdWrapper resultInterstitial = AdContext.getInstance().getAd("result_int");
        if (resultInterstitial != null && !resultInterstitial.isLoaded()) {
            resultInterstitial.load();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showStep(Fragment fragment) {
        // A finishing activity gets no new step. commitAllowingStateLoss lets a step finishing
        // after state was saved still swap fragments without throwing.
        if (isFinishing()) {
            return;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fd, fragment).commitAllowingStateLoss();
    }

    public static void clearCleanedItems(){
        cleanedItems.clear();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            AppUtils.logEvent("Enter_PhoneBoost");
            boolean fromShortcut = intent.getBooleanExtra("from_shortcut", false);
            Logger.log("fromShortCut", fromShortcut);
            if(fromShortcut) {
                AppUtils.logEvent("Click_Boost");
            }
            final String fromNotificationBar = intent.getStringExtra("NotificationBar");
            if("boost".equals(fromNotificationBar)){
                AppUtils.logEvent("Click_Boost");
            }
            final boolean isFromPush = intent.getBooleanExtra("Notification", false);
            if(isFromPush) {
                intent.getStringExtra("clickAction");
                AppUtils.logEvent("Click_Notification\u2014\u2014All");
            }
            // An SDK launch is recognised by the intent action alone. Otherwise source comes from
            // the extra and is null when the extra is absent.
            fromSdk = "com.google.android.gms.cleaner.CLEAN_CALLBACK_CUSTOM".equals(intent.getAction());
            if (fromSdk) {
                source = "sdk";
            } else {
                source = intent.getStringExtra("source");
            }

        }
    }

    private void setupToolbar() {
        Toolbar toolbar = this.findViewById(R.id.il);
        toolbar.setTitle(R.string.lt);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setLogo(R.drawable.ki);
        toolbar.setNavigationIcon(R.drawable.i2);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back always opens the main screen instead of returning to the previous activity.
        AppUtils.openMainActivity(this);
        this.finish();
    }

    /**
     * Each step fragment reports completion through this, and the activity picks the next step.
     */
    interface StepCallback {
        void onStepFinished();
    }
}
