/*
 * Draws a full ring in the track colour and, over it, a round-capped arc in the progress colour
 * that starts at twelve o'clock and sweeps 360 × progress degrees clockwise. animateProgress
 * drives progress through a ValueAnimator and invalidates on each frame so onDraw repaints. Only
 * one animator is kept: starting a new one, or detaching the view, cancels the old one. The
 * callback fires only when an animation runs to its end without being cancelled.
 */
package mobi.calnotro.cleaner.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import mobi.calnotro.cleaner.modules.main.StorageSummaryFragment;
import mobi.calnotro.space.boost.cleaner.R;

/**
 * A ring whose arc (clockwise from the top) shows a fraction from 0 to 1.
 */
public class CircleProgressView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * The fraction onDraw draws. Since animateProgress clamps its target, the value stays between
     * 0 and 1 when it is set only through that method.
     */
    private float progress;
    private ValueAnimator animator;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both paints share one stroke width, so the inset onDraw takes from trackPaint also fits
        // the progress arc.
        float stroke = getResources().getDimension(R.dimen.util_ring_stroke);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.util_ring_track));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.util_ring_progress));
    }

    /**
     * Moves the arc to {@code target} (0..1) over {@code duration} ms, from 0 or from where it is,
     * then calls {@code callback} (may be null).
     */
    public void animateProgress(float target, long duration, boolean fromZero,
                                final StorageSummaryFragment.ProgressCallback callback) {
        if (animator != null) {
            animator.cancel();
        }
        // The target is clamped to 0..1, so 1.3 becomes 1 and -0.2 becomes 0. With fromZero false
        // the animation starts from the value drawn at this instant, so an interrupted animation
        // carries on from where it stopped.
        animator = ValueAnimator.ofFloat(fromZero ? 0f : progress, Math.max(0f, Math.min(1f, target)));
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Each call gets its own listener and flag. A cancelled animator still delivers
            // onAnimationEnd after onAnimationCancel, and the flag keeps that end from firing the
            // old callback.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && callback != null) {
                    callback.onFinished();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Strokes are centred on the path, so half the stroke is inset on every side. A 100 px
        // view with a 10 px stroke and no padding gets bounds from 5 to 95.
        float inset = trackPaint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(bounds, 0, 360, false, trackPaint);
        // -90° is the top, so progress 0.25 sweeps 90° to three o'clock.
        canvas.drawArc(bounds, -90, 360 * progress, false, progressPaint);
    }
}
