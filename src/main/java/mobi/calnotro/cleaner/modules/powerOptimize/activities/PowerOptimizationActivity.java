/*
 * Runs power optimisation as a chain of fragments in one container. onCreate puts
 * PowerCheckFragment in R.id.power_container. Its onCheckResult callback swaps in
 * ConsumingFinishFragment with the hours and minutes found. That fragment's onFinished opens
 * CleanerResultActivity with resultType 10 and the same source, then closes this activity. The
 * battery info is fetched once from MainApp; it is handed to the check fragment and read again to
 * choose the empty message.
 */
package mobi.calnotro.cleaner.modules.powerOptimize.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.ads.mediation.BaseActivity;
import com.ads.mediation.BatteryInfo;

import mobi.calnotro.cleaner.MainApp;
import mobi.calnotro.cleaner.modules.powerOptimize.fragment.ConsumingFinishFragment;
import mobi.calnotro.cleaner.modules.powerOptimize.fragment.PowerCheckFragment;
import mobi.calnotro.cleaner.modules.result.CleanerResultActivity;
import mobi.calnotro.cleaner.util.AppUtils;
import mobi.calnotro.space.boost.cleaner.R;

/**
 * Power optimisation: the check (scan and clean of the power-consuming apps), then the time gained,
 * then the result screen (type 10).
 */
public class PowerOptimizationActivity extends BaseActivity implements PowerCheckFragment.ResultListener,
        ConsumingFinishFragment.FinishListener {
    private BatteryInfo batteryInfo;
    private String source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.power_optimization);
        Toolbar toolbar = findViewById(R.id.il);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(R.string.power_optimize_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The source comes from the launching intent and may be null; String.valueOf logs a null
        // as "null", and the value is passed on unchanged to the result screen.
        source = getIntent().getStringExtra("source");
        AppUtils.logEventWithValue("Enter_PowerOptimization", String.valueOf(source));
        batteryInfo = MainApp.getBatteryInfo();
        // Only on a fresh start: after recreation the fragment manager restores whichever fragment
        // was showing, and replacing it here would start the check over.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.power_container, PowerCheckFragment.newInstance(this, batteryInfo))
                    .commit();
        }
    }

    @Override
    public void onCheckResult(int hours, int minutes) {
        // A callback that arrives after finish is ignored, so no fragment transaction runs on a
        // closing activity.
        if (isFinishing()) {
            return;
        }
        // Nothing gained shows the empty message instead of the time.
        boolean empty = batteryInfo.getGainedMinutes() <= 0;
        // commitAllowingStateLoss lets the swap go through even after the state was saved, where
        // commit would throw; the swap may then be lost if the activity is restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.power_container, ConsumingFinishFragment.newInstance(empty, hours, minutes, this))
                .commitAllowingStateLoss();
    }

    @Override
    public void onFinished() {
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(this, CleanerResultActivity.class);
        intent.putExtra("resultType", 10);
        intent.putExtra("source", source);
        startActivity(intent);
        // Finishing removes this screen, so back from the result screen does not return to the
        // finished check.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
