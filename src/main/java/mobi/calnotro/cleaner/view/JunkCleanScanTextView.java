package mobi.calnotro.cleaner.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Scan status text that slides its line out upwards (mode 1) or in from below (mode 2).
 */
public class JunkCleanScanTextView extends TextView {

    public static final int MODE_OUT = 1;
    public static final int MODE_IN = 2;

    public JunkCleanScanTextView(Context context) {
        super(context);
    }

    public JunkCleanScanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JunkCleanScanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * An animator (not started) that moves the text out (mode 1) or in (mode 2) over
     * {@code duration} ms.
     */
    public ValueAnimator animateText(long duration, final int mode) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                float shift = getHeight() / 2f;
                if (mode == MODE_OUT) {
                    setAlpha(1f - fraction);
                    setTranslationY(-shift * fraction);
                } else {
                    setAlpha(fraction);
                    setTranslationY(shift * (1f - fraction));
                }
            }
        });
        return animator;
    }
}
