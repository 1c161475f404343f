/*
 * showResult counts a centred text up from zero to the given time over 600 ms, formatting each
 * frame with R.string.power_check_result. stop cancels a running count. showResult calls stop
 * first, so a second call restarts the count rather than running two animators on one text.
 */
package mobi.calnotro.cleaner.modules.powerOptimize.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import mobi.calnotro.space.boost.cleaner.R;

/**
 * Result of the power check: the battery time found, counted up from zero.
 */
public class LayoutCheckResultAnim extends AppCompatTextView {
    private ValueAnimator animator;

    public LayoutCheckResultAnim(Context context) {
        this(context, null);
    }

    public LayoutCheckResultAnim(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void showResult(final int hours, int minutes) {
        stop();
        setVisibility(VISIBLE);
        // Counting in total minutes keeps hours and minutes in step: 1 h 30 min animates 0 to 90,
        // and a frame at 75 shows 1 and 15.
        animator = ValueAnimator.ofInt(0, hours * 60 + minutes);
        animator.setDuration(600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int total = (int) animation.getAnimatedValue();
                setText(getContext().getString(R.string.power_check_result, total / 60, total % 60));
            }
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
