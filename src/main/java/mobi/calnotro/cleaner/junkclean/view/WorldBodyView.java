/*
 * Draws a white ring and, when enabled, a hexagon inside it whose corners follow an angle that an
 * endless animator moves from 0 to 360 and back to 0. Starting replaces any running animator, and
 * finishing cancels it and returns the hexagon to angle 0.
 */
package mobi.calnotro.cleaner.junkclean.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Scan animation: a ring with a polygon inside that turns while a scan runs and stops when it ends.
 */
public class WorldBodyView extends View {
    private static final int SIDES = 6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path polygon = new Path();
    private boolean drawPolygon;
    private float angle;
    private ValueAnimator animator;

    public WorldBodyView(Context context) {
        this(context, null);
    }

    public WorldBodyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorldBodyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        paint.setColor(Color.WHITE);
    }

    public void setDrawPolygon(boolean drawPolygon) {
        this.drawPolygon = drawPolygon;
        invalidate();
    }

    public void startScan() {
        // Cancels any earlier animator so two never update the angle at once.
        finishScan();
        // Linear, 360° every 2000 ms, repeating without end: a steady 180° per second until
        // finishScan.
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(2000L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void finishScan() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Angle 0 puts the first corner straight right of the centre.
        angle = 0f;
        invalidate();
    }

    public void destroy() {
        finishScan();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke width is subtracted so the ring's line stays inside the view; a view too
        // small for that draws nothing.
        float radius = Math.min(cx, cy) - paint.getStrokeWidth();
        if (radius <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, radius, paint);
        if (drawPolygon) {
            polygon.reset();
            for (int i = 0; i < SIDES; i++) {
                // Corners sit 60° apart starting at the current angle, e.g. angle 30 gives 30, 90,
                // 150, 210, 270 and 330.
                double a = Math.toRadians(angle + i * 360.0 / SIDES);
                // Corners lie at 0.7 of the ring radius, well inside the ring.
                float x = cx + (float) (radius * 0.7 * Math.cos(a));
                float y = cy + (float) (radius * 0.7 * Math.sin(a));
                if (i == 0) {
                    polygon.moveTo(x, y);
                } else {
                    polygon.lineTo(x, y);
                }
            }
            // Joins the sixth corner back to the first.
            polygon.close();
            canvas.drawPath(polygon, paint);
        }
    }
}
