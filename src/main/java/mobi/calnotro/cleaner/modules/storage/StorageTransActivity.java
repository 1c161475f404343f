/*
 * A short transition screen shown after junk cleaning. It reads the cleaned size, a percentage and
 * a source from the launching intent. It then shows the size, or an empty-result message, with
 * fade and scale-in animations, and after a delay forwards everything to CleanerResultActivity and
 * finishes. onCreate reads the extras before it starts the animation, because both the on-screen
 * text and the forwarded extras come from those fields. Analytics events tell the case with a size
 * (A) apart from the case without one (B), both on entry and on back press.
 */
package mobi.calnotro.cleaner.modules.storage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ads.mediation.BaseActivity;
import com.ads.mediation.Prefs;
import com.ads.mediation.ViewAnimatorHelper;

import mobi.calnotro.cleaner.modules.result.CleanerResultActivity;
import mobi.calnotro.cleaner.util.AppUtils;
import mobi.calnotro.cleaner.util.FontUtil;
import mobi.calnotro.space.boost.cleaner.R;

public class StorageTransActivity extends BaseActivity {
    private Toolbar toolbar;
    private ImageView leftIcon, rightIcon;
    private TextView emptyText, sizeText, unitText;
    private RelativeLayout container;

    /**
     * Read as a number-and-unit pair, with index 0 the amount and index 1 the unit, for example
     * {"120", "MB"}.
     */
    private String[] resultSizes;
    private String source, resultPercent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b2);
        toolbar = findViewById(R.id.il);
        toolbar.setTitle(getString(R.string.jg));
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setLogo(R.drawable.i4);
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0);
        }

        container = findViewById(R.id.se);
        leftIcon = findViewById(R.id.ww);
        rightIcon = findViewById(R.id.wx);
        emptyText = findViewById(R.id.y4);
        sizeText = findViewById(R.id.y5);
        unitText = findViewById(R.id.a0u);

        readIntentExtras();
        playResultAnimation();
    }

    private void readIntentExtras() {
        // Requires the launching intent to carry extras; the three fields are all read from this
        // bundle.
        Bundle bundle = getIntent().getExtras();
        resultSizes = bundle.getStringArray("resultSize");
        resultPercent = bundle.getString("resultPercent");
        source = bundle.getString("source");
    }

    private void playResultAnimation() {
        sizeText.setTypeface(FontUtil.getTypeface());

        container.setVisibility(View.VISIBLE);
        // A non-empty array shows the amount and the unit; a null or empty array shows the
        // empty-result string and clears the unit text.
        if (resultSizes != null && resultSizes.length > 0) {
            sizeText.setText(resultSizes[0]);
            unitText.setText(resultSizes[1]);
            AppUtils.logEvent("Enter_CleanRubbish_Bridge_A");
        } else {
            emptyText.setText(R.string.py);
            unitText.setText("");
            AppUtils.logEvent("Enter_CleanRubbish_Bridge_B");
        }

        // Every animated view starts fully transparent, and both icons also start at zero scale,
        // so the animations below grow them into place.
        leftIcon.setAlpha(0f);
        leftIcon.setScaleX(0f);
        leftIcon.setScaleY(0f);
        rightIcon.setAlpha(0f);
        rightIcon.setScaleX(0f);
        rightIcon.setScaleY(0f);
        emptyText.setAlpha(0f);
        sizeText.setAlpha(0f);

        // An overshoot tension of 1.2 lets the left icon scale slightly past full size before it
        // settles; the right icon grows without overshoot.
        ViewAnimatorHelper.animate(leftIcon).alpha(1f).scaleX(1f).scaleY(1f).duration(500).interpolator(new OvershootInterpolator(1.2f)).start();
        ViewAnimatorHelper.animate(rightIcon).alpha(1f).scaleX(1f).scaleY(1f).duration(500).start();
        ViewAnimatorHelper.animate(emptyText).alpha(1f).duration(500).start();
        ViewAnimatorHelper.animate(sizeText).alpha(1f).duration(500).start();

        // After 1500 ms, a 500 ms animation runs on the container, and its end action does the
        // hand-off, so navigation starts about two seconds after this screen appears.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewAnimatorHelper.animate(container).duration(500).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the hand-off if the activity is already finishing, for example
                        // after a back press.
                        if (isFinishing()) return;

                        // Stores the clean time as milliseconds since the epoch.
                        Prefs.putLong("LAST_JUNK_CLEAN_TIME", System.currentTimeMillis());
                        Intent intent = new Intent(getApplicationContext(), CleanerResultActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("resultType", 2);
                        if (resultSizes != null && resultSizes.length > 0) {
                            // The amount and the unit are joined with no separator, so {"120",
                            // "MB"} is forwarded as "120MB".
                            intent.putExtra("resultSize", resultSizes[0] + resultSizes[1]);
                        } else {
                            intent.putExtra("resultSize", "");
                        }
                        intent.putExtra("resultPercent", resultPercent);
                        intent.putExtra("source", source);
                        startActivity(intent);

                        if (!AppUtils.isLowPerformance()) {
                            // Passing 0, 0 removes the switch animation, but only on devices not
                            // reported as low performance.
                            overridePendingTransition(0, 0);
                        }
                        finish();
                    }
                }).start();
            }
        }, 1500);
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour finishes this activity, so the pending end action then sees
        // isFinishing() and does not navigate.
        super.onBackPressed();
        if (resultSizes != null && resultSizes.length > 0) {
            AppUtils.logEvent("Back_CleanRubbish_Bridge_A");
        } else {
            AppUtils.logEvent("Back_CleanRubbish_Bridge_B");
        }
    }
}
