/*
 * Shows two numbers, each with one decimal and its unit, as "first/second". One 0..1 animator
 * counts both to new values together by interpolating each from its own start. Units default to
 * empty strings, and null units become empty.
 */
package mobi.calnotro.cleaner.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Two amounts with their units, "12.5GB/32.0GB", that count to new values.
 */
public class ProportionTextView extends TextView {

    private String firstUnit = "";
    private String secondUnit = "";
    private float first;
    private float second;
    private ValueAnimator animator;

    public ProportionTextView(Context context) {
        super(context);
    }

    public ProportionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProportionTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUnits(String firstUnit, String secondUnit) {
        this.firstUnit = firstUnit == null ? "" : firstUnit;
        this.secondUnit = secondUnit == null ? "" : secondUnit;
    }

    /**
     * Counts both amounts from the values shown now to the given ones over {@code duration} ms.
     */
    public void animateValues(final float firstTarget, final float secondTarget, long duration) {
        if (animator != null) {
            animator.cancel();
        }
        // The start values are copied before the animation runs because the listener overwrites
        // first and second on every frame. Reading the fields inside the listener would compound
        // each step.
        final float firstStart = first;
        final float secondStart = second;
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                // The values change linearly from start to target. Going from 10 to 20, fraction
                // 0.25 gives 12.5, which shows as "12.5GB" with the unit "GB".
                first = firstStart + (firstTarget - firstStart) * fraction;
                second = secondStart + (secondTarget - secondStart) * fraction;
                // Locale.US keeps the decimal separator a dot whatever the device language.
                setText(String.format(Locale.US, "%.1f%s/%.1f%s", first, firstUnit, second, secondUnit));
            }
        });
        animator.start();
    }
}
