/*
 * Shows a brief CPU cooling screen, then hands off to the shared result screen. It takes the
 * higher of a live temperature reading and an optional cpu_temp extra, then preloads a native ad
 * and a banner. On the next main-loop turn it decides whether the reading is usable, sets up and
 * animates the cooling view, and after 2 s starts CleanerResultActivity and finishes. Alongside
 * this, a background task records the name of each running app. Back and the toolbar home button
 * release CpuCoolingManager and return to the main screen.
 */
package mobi.calnotro.cleaner.modules.cpuCooling;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.ads.mediation.AdManager;
import com.ads.mediation.AdSpec;
import com.ads.mediation.AppListProvider;
import com.ads.mediation.BackgroundExecutor;
import com.ads.mediation.BaseActivity;
import com.ads.mediation.CpuTempReader;
import com.ads.mediation.Logger;
import com.ads.mediation.Prefs;
import com.ads.mediation.RunningApp;
import com.ads.mediation.RunningAppScanner;

import mobi.calnotro.cleaner.modules.cpuCooling.view.CPUCleanView;
import mobi.calnotro.cleaner.modules.result.CleanerResultActivity;
import mobi.calnotro.cleaner.util.AppUtils;
import mobi.calnotro.space.boost.cleaner.R;

public class CpuCoolingActivity extends BaseActivity {
    private Toolbar toolbar;
    private CPUCleanView cleanView;
    private boolean overheated;
    /**
     * Highest of the sensor reading and the cpu_temp extra; 0 or below counts as no usable
     * reading.
     */
    int cpuTemp = 0;

    /**
     * -1 until the posted setup runs, then 4 for a readable temperature or 6 for none; it is
     * passed to the result screen.
     */
    private int resultType = -1;

    private String source;

    /**
     * Main-thread handler for the setup and the delayed hand-off; onDestroy empties its queue so
     * neither runs after the activity is destroyed.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap);

        initToolbar();
        initCleanView();
        startCooling();

        // Runs after startCooling, but source is only read when the delayed hand-off builds its
        // intent, so it is set in time.
        handleIntent(getIntent());
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.il);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(R.string.jf);
        toolbar.setLogo(R.drawable.ii);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initCleanView() {
        cleanView = findViewById(R.id.fm);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void startCooling() {
        cpuTemp = CpuTempReader.readTemperature();
        final int extraCpuTemp = getIntent().getIntExtra("cpu_temp", 0);
        // Example: a sensor reading of 0 with cpu_temp 48 in the intent gives 48; with no extra,
        // the default of 0 leaves the sensor reading as it is.
        cpuTemp = cpuTemp > extraCpuTemp ? cpuTemp : extraCpuTemp;
        Logger.debug("SYJ_CPU mCpuTemp = " + cpuTemp);

        // load native ad
        AdManager.getInstance().preloadNative("result_native", new AdSpec(-1, 280));
        AdManager.getInstance().preloadBanner("app_banner");

        // Posted, so the view setup runs on a later main-loop turn, after onCreate has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!TemperatureChecker.isTemperatureReadable(cpuTemp)) {
                    overheated = false;
                    resultType = 6;

                } else {
                    // A readable temperature always counts as overheated. For example, 52 against
                    // a stored 35 saves a drop of 17, while 30 saves 0 because of the max.
                    overheated = true;
                    resultType = 4;
                    // The drop shown is how far this reading lies above the temperature the last
                    // cooling settled at (cpu_cool_temp, 35 until a result screen measured one).
                    Prefs.putInt("cpu_cool_drop_temp", Math.max(cpuTemp - Prefs.getInt("cpu_cool_temp", 35), 0));
                }
                cleanView.setOverheated(overheated);
                cleanView.setHintTextStringByCpuTemp(cpuTemp);
                if (overheated) cleanView.showCoolingEffect();
                cleanView.startAnimation();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the hand-off if the activity is already finishing, for instance
                        // after back was pressed during the 2 s wait.
                        if (isFinishing()) {
                            return;
                        }
                        startResultActivity(true);
                    }
                }, 2000);
            }
        });

        // Runs off the main thread; the recorded names are handed to AppListProvider and this
        // screen never reads them back.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (RunningApp app : RunningAppScanner.getRunningApps(CpuCoolingActivity.this)) {
                    AppListProvider.recordApp(app.getName());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        CpuCoolingManager.getInstance().release();
        AppUtils.openMainActivity(this);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            AppUtils.logEvent("Enter_CPUCooling");
            boolean fromNoticeBar = intent.getBooleanExtra("Notification", false);
            source = intent.getStringExtra("source");
            if (fromNoticeBar) {
                String action = intent.getStringExtra("clickAction");
            }
        }
    }


    /**
     * CLEAR_TOP clears an existing CleanerResultActivity in the task, and anything above it,
     * before the new one starts. The resultSize detail is the stored drop, or 35 if none was ever
     * saved; for an unreadable reading it is whatever an earlier overheated run stored.
     */
    private void startResultActivity(boolean showTempDetails) {
        Intent intent = new Intent(getApplicationContext(), CleanerResultActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("resultType", resultType);
        if (showTempDetails) {
            intent.putExtra("resultSize", String.valueOf(Prefs.getInt("cpu_cool_drop_temp" , 35)));
            intent.putExtra("resultCurrentTemp", String.valueOf(cpuTemp));
        }

        intent.putExtra("source", source);

        startActivity(intent);
        // Turns off the transition animation except on devices AppUtils flags as low performance.
        if (!AppUtils.isLowPerformance()) {
            overridePendingTransition(0, 0);
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
