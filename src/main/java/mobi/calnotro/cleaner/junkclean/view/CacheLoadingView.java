/*
 * Draws either a spinning blue arc or, once loading is marked finished, the normal image; the
 * spinner drives itself by asking for another frame from each draw while the view is visible.
 */
package mobi.calnotro.cleaner.junkclean.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A checkbox image that shows a turning spinner while its group is still loading; once
 * setFinishLoading(true) is called it draws its image like a plain ImageView.
 */
public class CacheLoadingView extends ImageView {
    private static final long TURN_MS = 1000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean finishLoading;

    public CacheLoadingView(Context context) {
        this(context, null);
    }

    public CacheLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CacheLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.parseColor("#2E7DF6"));
    }

    public boolean getFinishLoading() {
        return finishLoading;
    }

    public void setFinishLoading(boolean finishLoading) {
        this.finishLoading = finishLoading;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (finishLoading) {
            super.onDraw(canvas);
            return;
        }
        // Stroke is a tenth of the smaller side but at least 2 px, e.g. 48 px wide gives 4.8 px.
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 10f);
        paint.setStrokeWidth(stroke);
        // The arc's box is inset from the padding by the stroke width so the thick line stays
        // inside the view.
        bounds.set(getPaddingLeft() + stroke, getPaddingTop() + stroke,
                getWidth() - getPaddingRight() - stroke, getHeight() - getPaddingBottom() - stroke);
        // One full turn per 1000 ms of uptime, e.g. uptime 12,250 ms gives 250 ms, so a start
        // angle of 90°.
        float start = (SystemClock.uptimeMillis() % TURN_MS) * 360f / TURN_MS;
        // A 270° sweep leaves a 90° gap that makes the turning visible.
        canvas.drawArc(bounds, start, 270, false, paint);
        // Frames are requested only while visible, so a hidden spinner stops asking for redraws
        // until it is drawn again.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
