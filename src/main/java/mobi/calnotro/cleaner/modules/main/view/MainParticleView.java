/*
 * Animates rising dots by moving the particle list inherited from BaseParticleView on every frame
 * of a repeating one-second ValueAnimator. startParticles does nothing while an animator is
 * running. stopParticles cancels the animator, empties the list and redraws, so a later start
 * fills the list afresh.
 */
package mobi.calnotro.cleaner.modules.main.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import java.util.Random;

import mobi.calnotro.cleaner.view.BaseParticleView;

/**
 * Small dots that rise through the storage summary while it is shown.
 */
public class MainParticleView extends BaseParticleView {
    private static final int COUNT = 16;

    private final Random random = new Random();
    private ValueAnimator animator;

    public MainParticleView(Context context) {
        this(context, null);
    }

    public MainParticleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainParticleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startParticles() {
        // Without this check, a second start would add another animator stepping the same dots,
        // and they would rise twice as fast.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        // The animated value is never read; the endless repeat serves only as a per-frame tick for
        // step.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                step();
            }
        });
        animator.start();
    }

    public void stopParticles() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        particles.clear();
        invalidate();
    }

    /** Moves every dot up a little; a dot that leaves the top starts again below the bottom. */
    private void step() {
        int width = getWidth();
        int height = getHeight();
        // Before layout the size is 0, and every random position would fall on the origin, so the
        // frame is skipped.
        if (width == 0 || height == 0) {
            return;
        }
        while (particles.size() < COUNT) {
            // Radius is 2 to 6 px. For example, radius 4 rises 1 + 4/2 = 3 px per frame, so larger
            // dots move faster.
            particles.add(new Particle(2 + random.nextFloat() * 4, random.nextFloat() * width,
                    random.nextFloat() * height));
        }
        for (Particle p : particles) {
            p.y -= 1 + p.radius / 2;
            // A dot respawns only once it is fully above the top edge. It re-enters just below the
            // bottom at a new random x.
            if (p.y < -p.radius) {
                p.y = height + p.radius;
                p.x = random.nextFloat() * width;
            }
        }
        invalidate();
    }
}
