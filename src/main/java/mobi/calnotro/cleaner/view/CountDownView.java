/*
 * Counts whole seconds down by posting the tick runnable every 1000 ms on the view's handler. Each
 * tick decrements remaining, redraws, and either posts itself again or, at zero, calls the
 * listener. The countdown starts only through setCountFrom, which first removes any pending tick
 * so just one chain runs. onDraw shows the seconds left as centred text inside an arc that shrinks
 * from a full circle in proportion to remaining/total, and detaching the view stops the chain.
 */
package mobi.calnotro.cleaner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import mobi.calnotro.space.boost.cleaner.R;

/**
 * Counts down whole seconds, showing the seconds left in a ring, and reports when it reaches zero.
 */
public class CountDownView extends View {

    public interface OnCompleteListener {
        void onComplete();
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int total;
    private int remaining;
    private OnCompleteListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The listener fires on the tick that brings remaining to 0, and no further tick is
            // posted, so it runs once per countdown.
            remaining--;
            invalidate();
            if (remaining <= 0) {
                if (listener != null) {
                    listener.onComplete();
                }
            } else {
                postDelayed(this, 1000);
            }
        }
    };

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int color = ContextCompat.getColor(context, R.color.util_ring_progress);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(getResources().getDimension(R.dimen.util_countdown_stroke));
        ringPaint.setColor(color);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(color);
    }

    /**
     * Starts (or restarts) counting down from {@code seconds}; zero or less completes at once.
     */
    public void setCountFrom(int seconds) {
        removeCallbacks(tick);
        // Negative input counts as zero, which makes onDraw's total > 0 check the only guard
        // needed against dividing by zero.
        total = Math.max(seconds, 0);
        remaining = total;
        invalidate();
        if (remaining <= 0) {
            if (listener != null) {
                listener.onComplete();
            }
            return;
        }
        postDelayed(tick, 1000);
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = ringPaint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // With total 5 and remaining 3 the sweep is 360 × 3 / 5 = 216°. The float multiplication
        // happens first, so the division is never an integer division.
        float sweep = total > 0 ? 360f * remaining / total : 0f;
        canvas.drawArc(bounds, -90, sweep, false, ringPaint);
        textPaint.setTextSize(Math.min(getWidth(), getHeight()) / 2f);
        // ascent is negative, so subtracting half of descent + ascent moves the baseline down
        // until the digits sit vertically centred.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(String.valueOf(Math.max(remaining, 0)), getWidth() / 2f, y, textPaint);
    }
}
