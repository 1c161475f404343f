/*
 * Vertical layout built in code: an icon view above a centred white text. playScan steps the icon
 * through the apps' icons over a given duration, then calls ScanListener. playEnd fades the icon
 * out in 300 ms, then calls EndListener. Both share one animator field and begin by calling stop,
 * so starting one cancels the other. That cancel also keeps the cancelled animation's listener
 * from firing.
 */
package mobi.calnotro.cleaner.modules.powerOptimize.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ads.mediation.AppPowerInfo;

import java.util.List;

/**
 * First step of the power check: the estimated time left, and the icons of the apps being scanned
 * shown one after the other.
 */
public class LayoutCheckRunningAnim1 extends LinearLayout {
    private final ImageView iconView;
    private final TextView estimatedView;
    private ValueAnimator animator;

    public interface ScanListener {
        void onScanned();
    }

    public interface EndListener {
        void onEnded();
    }

    public LayoutCheckRunningAnim1(Context context) {
        this(context, null);
    }

    public LayoutCheckRunningAnim1(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 48 dp converted to pixels: on a screen of density 3 the icon is 144 px square.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(size, size));
        estimatedView = new TextView(context);
        estimatedView.setTextColor(0xFFFFFFFF);
        estimatedView.setTextSize(20);
        estimatedView.setGravity(Gravity.CENTER);
        addView(estimatedView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setEstimated(CharSequence text) {
        estimatedView.setText(text);
    }

    /**
     * Shows each app's icon in turn over the duration (ms), then calls the listener.
     */
    public void playScan(final List<AppPowerInfo> apps, int duration, final ScanListener listener) {
        stop();
        setAlpha(1f);
        // The animated value is an index into apps; for 5 apps it runs 0 to 4. An empty list gives
        // 0 to 0, so no icon is set, but the listener still fires when the duration ends.
        animator = ValueAnimator.ofInt(0, Math.max(apps.size() - 1, 0));
        animator.setDuration(duration);
        // Linear timing moves through the indices at an even rate. Because the value is cut down
        // to a whole index, the last icon appears only as the animation ends.
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private int shownIndex = -1;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int index = (int) animation.getAnimatedValue();
                // The icon is loaded once per app, not on every frame.
                if (index < apps.size() && index != shownIndex) {
                    shownIndex = index;
                    iconView.setImageDrawable(apps.get(index).getIcon());
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // cancel on a ValueAnimator calls onAnimationCancel and then onAnimationEnd. Without
            // this flag, a scan stopped by stop, or by a later playScan or playEnd, would still
            // report that it was done.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && listener != null) {
                    listener.onScanned();
                }
            }
        });
        animator.start();
    }

    /**
     * Fades the scan out, then calls the listener.
     */
    public void playEnd(final EndListener listener) {
        stop();
        // Only the icon view fades from 1 to 0; the estimated text keeps its alpha.
        animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                iconView.setAlpha((float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // As in playScan, the listener fires only when the fade ran to its end, not when
                // stop cut it short.
                if (!cancelled && listener != null) {
                    listener.onEnded();
                }
            }
        });
        animator.start();
    }

    /**
     * The field is cleared after cancelling, so a second stop does nothing and the next play
     * starts from a fresh animator.
     */
    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
