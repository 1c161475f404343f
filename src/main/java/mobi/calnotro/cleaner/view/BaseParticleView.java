/*
 * Draws every particle in its list as a white, antialiased circle on each pass of onDraw.
 * Subclasses fill the list and move particles, possibly off the UI thread. They must ask for a
 * redraw themselves to show the changes.
 */
package mobi.calnotro.cleaner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Draws a list of round particles. Subclasses fill and move the list, also from other threads.
 */
public class BaseParticleView extends View {
    /**
     * Iterating a copy-on-write list walks a snapshot. Adding or removing particles from other
     * threads during drawing cannot throw ConcurrentModificationException.
     */
    protected List<Particle> particles = new CopyOnWriteArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BaseParticleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Particle p : particles) {
            canvas.drawCircle(p.x, p.y, p.radius, paint);
        }
    }

    public static class Particle {
        public float x;
        public float y;
        public float radius;

        /**
         * The radius comes first, before the coordinates.
         */
        public Particle(float radius, float x, float y) {
            this.radius = radius;
            this.x = x;
            this.y = y;
        }
    }
}
