/*
 * Draws a coloured disc, a four-bladed fan over it and a hint line below its centre, all driven by
 * one progress value that a 2-second animator moves from 0 to 1. The fan's turn and the falling
 * dots of the cooling effect both come from that value, so both stop when it ends. Setters change
 * the colour, hint or effect and ask for a redraw; startAnimation restarts the run from 0.
 */
package mobi.calnotro.cleaner.modules.cpuCooling.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import mobi.calnotro.cleaner.util.TemperatureUtils;
import mobi.calnotro.space.boost.cleaner.R;

/**
 * The cooling step: a disc (red while overheated, blue otherwise) with the temperature hint under
 * a turning fan; the cooling effect adds falling dots.
 */
public class CPUCleanView extends View {
    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bladePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean coolingEffect;
    private String hintText = "";
    private float progress;
    private ValueAnimator animator;

    public CPUCleanView(Context context) {
        this(context, null);
    }

    public CPUCleanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bladePaint.setColor(ContextCompat.getColor(context, R.color.cooling_blade));
        textPaint.setColor(ContextCompat.getColor(context, R.color.cooling_text));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(getResources().getDimension(R.dimen.cooling_hint_text));
        // Sets the first disc colour, the normal one.
        setOverheated(false);
    }

    public void setOverheated(boolean overheated) {
        discPaint.setColor(ContextCompat.getColor(getContext(),
                overheated ? R.color.cooling_hot : R.color.cooling_normal));
        invalidate();
    }

    /**
     * The reading when there is one (above 0), else a plain cooling hint.
     */
    public void setHintTextStringByCpuTemp(int cpuTemp) {
        // Zero or a negative reading picks the hint with no temperature.
        hintText = cpuTemp > 0
                ? getContext().getString(R.string.cooling_hint_temp, TemperatureUtils.formatTemperature(cpuTemp))
                : getContext().getString(R.string.cooling_hint_none);
        invalidate();
    }

    public void showCoolingEffect() {
        coolingEffect = true;
        invalidate();
    }

    /**
     * Turns the fan for the 2 s the cooling step lasts.
     */
    public void startAnimation() {
        // A running animator is cancelled so only the new one updates progress.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(2000);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops updates once the view has left its window.
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The disc covers 0.8 of the smaller half side; the blades and dots scale from this
        // radius.
        float radius = Math.min(cx, cy) * 0.8f;
        canvas.drawCircle(cx, cy, radius, discPaint);
        canvas.save();
        // Two full turns over the run, e.g. progress 0.25 turns the fan 180°.
        canvas.rotate(progress * 720, cx, cy);
        for (int i = 0; i < 4; i++) {
            // Each step adds 90° about the centre, so the four blades end up a quarter turn apart.
            canvas.rotate(90, cx, cy);
            // A blade is an oval from the centre up to 0.6 of the radius, 0.24 of the radius wide.
            canvas.drawOval(cx - radius * 0.12f, cy - radius * 0.6f, cx + radius * 0.12f, cy, bladePaint);
        }
        canvas.restore();
        if (coolingEffect) {
            for (int i = 0; i < 6; i++) {
                // Six dots spread evenly across the disc from left to right edge, 2r/5 apart.
                float x = cx - radius + radius * 2 * i / 5f;
                // Each dot starts i*r/3 lower than the one before it and falls with progress,
                // wrapping within the disc's height. E.g. r 100, progress 0.5, i 3: (100 + 100) %
                // 200 = 0, so that dot is back at the top.
                float y = cy - radius + (progress * 2 * radius + i * radius / 3) % (2 * radius);
                canvas.drawCircle(x, y, radius * 0.04f, bladePaint);
            }
        }
        // Centred text with its baseline at 0.85 of the radius below the centre.
        canvas.drawText(hintText, cx, cy + radius * 0.85f, textPaint);
    }
}
