/*
 * Custom view drawing a white quarter-circle arc whose start angle turns from 0 to 360 degrees
 * every 1200 ms, repeating until stopped. start shows the view and runs the animator. Each frame
 * stores the angle and invalidates, so onDraw redraws the arc at that angle. stop cancels the
 * animator and hides the view.
 */
package mobi.calnotro.cleaner.modules.powerOptimize.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Second running animation of the power check: an arc turning round the battery until stopped.
 */
public class LayoutCheckRunningAnim2 extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float angle;
    private ValueAnimator animator;

    public LayoutCheckRunningAnim2(Context context) {
        this(context, null);
    }

    public LayoutCheckRunningAnim2(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // A 4 dp stroke in pixels, for example 12 px at density 3.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFFFFFFFF);
    }

    public void start() {
        stop();
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
        setVisibility(VISIBLE);
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // On detach the animator is cancelled but kept in the field, so the endless repeat stops
        // invalidating a view no longer shown. A later stop or start still clears or replaces it.
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the oval's edge, so insetting the oval by the full stroke width
        // keeps the whole stroke inside the view's bounds.
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // A 90 degree sweep starting at the current angle, drawn as an open arc with no lines to
        // the centre.
        canvas.drawArc(bounds, angle, 90, false, paint);
    }
}
