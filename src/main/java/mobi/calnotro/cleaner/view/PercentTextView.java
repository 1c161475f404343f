/*
 * Shows a whole-number percentage that counts to a new value through a ValueAnimator. It keeps the
 * current float value so that a later count can start from it. Only one animator runs, because
 * each new call cancels the old one.
 */
package mobi.calnotro.cleaner.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * A percentage ("85%") that counts to its new value.
 */
public class PercentTextView extends TextView {

    private float percent;
    private ValueAnimator animator;

    public PercentTextView(Context context) {
        super(context);
    }

    public PercentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Counts to {@code target} over {@code duration} ms, from 0 or from the value shown now.
     */
    public void animatePercent(float target, long duration, boolean fromZero) {
        if (animator != null) {
            animator.cancel();
        }
        // Without fromZero the count starts from the last animated value, even if that animation
        // was only partly finished. Before any animation that value is 0.
        animator = ValueAnimator.ofFloat(fromZero ? 0f : percent, target).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                percent = (Float) animation.getAnimatedValue();
                // The value is rounded to the nearest whole number and formatted with Locale.US,
                // so 84.6 shows as "85%".
                setText(String.format(Locale.US, "%d%%", Math.round(percent)));
            }
        });
        animator.start();
    }
}
