/*
 * Runs a short transition screen in the boost flow. Once the view exists, it fills the percentage
 * label and logs one of two entry events. On the first layout pass it zooms and fades in two icons
 * and two labels, then tells the host's step callback that the step is done. The percentage is
 * read only when the view is created, so setPercent must run before then, and setCallback must run
 * before the delayed finish fires.
 */
package mobi.calnotro.cleaner.modules.phoneBoost;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.mediation.BaseFragment;
import androidx.core.view.ViewCompat;

import java.util.Random;

import mobi.calnotro.cleaner.util.AppUtils;
import mobi.calnotro.cleaner.util.FontUtil;
import mobi.calnotro.space.boost.cleaner.R;

public class PhoneBoostBridgeFragment extends BaseFragment {

    /**
     * Notified once, 1.5 seconds after the entrance animations start.
     */
    private BoosterPhoneActivity.StepCallback callback;
    private ImageView mainIcon;
    private ImageView ringIcon;
    private TextView titleText;
    private TextView percentText;
    /**
     * Stays 0 unless setPercent is called, which leads to a blank label and the "B" event.
     */
    private int percent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cr, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        bindViews(view);
        playEntranceAnimation();
    }

    void setCallback(BoosterPhoneActivity.StepCallback callback) {
        this.callback = callback;
    }

    private void bindViews(View view) {
        mainIcon = view.findViewById(R.id.ww);
        ringIcon = view.findViewById(R.id.wx);
        titleText = view.findViewById(R.id.d5);
        percentText = view.findViewById(R.id.pe);
    }

    private void playEntranceAnimation() {

        // The view is only present after onCreateView has returned a layout.
        if (getView() == null) return;

        percentText.setTypeface(FontUtil.getPrimaryTypeface());

        // A positive value such as 37 shows "37%" and logs the A event; zero leaves the label
        // empty and logs B.
        if (percent > 0) {
            percentText.setText(percent + "%");
            AppUtils.logEvent("Enter_PhoneBoost_Bridge_A");
        } else {
            percentText.setText("");
            AppUtils.logEvent("Enter_PhoneBoost_Bridge_B");
        }

        // The reset to invisible and the animations wait until the views have been measured and
        // laid out.
        getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Global layout fires on every later layout pass, so the listener removes itself
                // first to run the sequence a single time.
                getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mainIcon.setAlpha(0f);
                mainIcon.setScaleX(0f);
                mainIcon.setScaleY(0f);

                ringIcon.setAlpha(0f);
                ringIcon.setScaleX(0f);
                ringIcon.setScaleY(0f);

                titleText.setAlpha(0f);
                percentText.setAlpha(0f);

                ViewCompat.animate(mainIcon)
                        .alpha(1f)
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(500)
                        .setInterpolator(new OvershootInterpolator(1.2f))
                        .start();

                ViewCompat.animate(ringIcon)
                        .alpha(1f)
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(500)
                        .start();

                ViewCompat.animate(titleText)
                        .alpha(1f)
                        .setDuration(500)
                        .start();

                ViewCompat.animate(percentText)
                        .alpha(1f)
                        .setDuration(500)
                        .start();

                // The 1500 ms is counted from the start of the 500 ms animations, leaving about
                // one second with everything fully shown before the host advances.
                getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callback.onStepFinished();
                    }
                }, 1500);

            }
        });

    }

    public void setPercent(int percent) {
        this.percent = percent;
        // Out-of-range values are replaced by a random percentage
        if (this.percent <= 0 || this.percent >= 100) this.percent = new Random().nextInt(50);
    }
}
