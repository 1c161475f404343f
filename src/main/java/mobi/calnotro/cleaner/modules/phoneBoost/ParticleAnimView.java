/*
 * Particle animation whose loop runs as a background task. Each frame, run pulls every particle
 * toward the target and may spawn one new particle at a random spot inside the bounds. It then
 * redraws with postInvalidate. start clears the particles, cancels any earlier loop and starts a
 * new one. stop and detaching from the window both cancel the loop. The inherited particles list
 * is changed both by the loop thread and by the caller of start and stop.
 */
package mobi.calnotro.cleaner.modules.phoneBoost;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.ads.mediation.BackgroundExecutor;
import com.ads.mediation.TaskHandle;

import java.util.Random;

import mobi.calnotro.cleaner.view.BaseParticleView;

public class ParticleAnimView extends BaseParticleView implements Runnable {

    private TaskHandle animation;
    private RectF bounds = new RectF();
    private PointF target = new PointF();
    private long lastSpawnTime = 0;
    private Random random = new Random();

    public ParticleAnimView(Context context) {
        this(context, null);
    }

    public ParticleAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParticleAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stores the given objects as they are; the loop reads them every frame, so a change here
     * takes effect on the next frame.
     */
    public void setBoundsAndTarget(RectF rect, PointF pointF) {
        bounds = rect;
        target = pointF;
    }

    /**
     * Cancels any earlier loop first, so only one thread moves particles. The lock is held until
     * the new handle is stored, so the new loop reads its own handle.
     */
    public synchronized void start() {
        particles.clear();
        if (animation != null) {
            animation.cancel();
        }
        animation = BackgroundExecutor.wrap(this).start();
    }

    public void stop() {
        if (animation != null) {
            animation.cancel();
        }
        particles.clear();
        // postInvalidate can be called from any thread, so the cleared, empty view is redrawn.
        postInvalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animation != null) {
            animation.cancel();
        }
    }

    @Override
    public void run() {
        // Each frame moves a particle 16/250 of its remaining distance, about 6.4%, so 200px away
        // moves 12.8px. The approach shrinks but never reaches zero, which is why the 10px window
        // counts as arrival.
        long time = 250;
        boolean allArrived = false;
        TaskHandle own;
        synchronized (this) {
            own = animation;
        }
        while(true){
            allArrived = true;
            // move every particle towards the target until it is within 10px
            for (Particle particle: particles) {
                float xRun = Math.abs(target.x - particle.x);
                float yRun = Math.abs(target.y - particle.y);
                // A particle within 10px on both axes stays put, and all count as arrived only
                // when every particle does.
                if(xRun > 10 || yRun > 10) {
                    allArrived = false;
                    particle.x += (target.x - particle.x) * 16f / time;
                    particle.y += (target.y - particle.y) * 16f / time;
                }
            }

            // An empty list also counts as all arrived, so each frame with no particles adds a
            // 50ms pause.
            if(allArrived) {
                particles.clear();
                SystemClock.sleep(50);
            }
            // Spawns at most one particle per frame, and only when there are 10 or fewer and at
            // least 32ms have passed since the last spawn. The list therefore never grows past 11.
            if(particles.size() > 10 || System.currentTimeMillis() - lastSpawnTime < 32) {
                //do nothing
            } else {
                // A width under 10px gives a step of 0, and nothing is spawned, since nextInt
                // needs a positive bound. A width of 200 gives radii from 1 to 20.
                int widthStep = (int) ((bounds.right - bounds.left) / 10f);
                if(widthStep > 0) {
                    float radius = random.nextInt(widthStep) + 1;
                    float diameter = 2f * radius;
                    // The offset is drawn from 0 up to width minus diameter, plus the radius, so
                    // the whole circle stays inside the bounds horizontally, and the same holds
                    // vertically.
                    float x = bounds.left + random.nextInt((int)(bounds.right - bounds.left - diameter)) + radius;
                    float y = bounds.top + random.nextInt((int)(bounds.bottom - bounds.top - diameter)) + radius;
                    Particle particle = new Particle(radius, x, y);
                    particles.add(particle);
                    lastSpawnTime = System.currentTimeMillis();
                }
            }
            // Cancellation of this loop's own handle is checked once per frame, after spawning. A
            // later start() stores a new handle but cancels this one.
            if (own.isCancelled()) {
                break;
            }
            postInvalidate();
            SystemClock.sleep(16);
        }
    }
}
