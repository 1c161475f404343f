package mobi.calnotro.cleaner.junkclean.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

/**
 * A piece of junk drawn as a small round particle that falls out of its area while cleaning.
 */
public class JunkView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public JunkView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        setAlpha(0.8f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }

    /**
     * Drops the view by {@code height} px after {@code delay} ms, over {@code duration} ms,
     * fading it out on the way.
     */
    public void startDrop(int height, int delay, int duration) {
        animate().translationY(height).alpha(0f)
                .setStartDelay(delay)
                .setDuration(duration)
                .setInterpolator(new AccelerateInterpolator())
                .start();
    }
}
