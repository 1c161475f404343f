/*
 * Builds a view animation step by step over the view's ViewPropertyAnimator. Each setter forwards
 * to the animator and returns this, so calls chain, and start() runs the result.
 */
package com.ads.mediation;

import android.animation.TimeInterpolator;
import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Fluent view animation over View.animate(): set the target values and timing, then start().
 */
public class ViewAnimatorHelper {
    private final ViewPropertyAnimator animator;

    private ViewAnimatorHelper(View view) {
        // The animator comes from the view, so the target values apply to that view's own
        // properties.
        animator = view.animate();
    }

    public static ViewAnimatorHelper animate(View view) {
        return new ViewAnimatorHelper(view);
    }

    public ViewAnimatorHelper alpha(float value) {
        animator.alpha(value);
        return this;
    }

    public ViewAnimatorHelper scaleX(float value) {
        animator.scaleX(value);
        return this;
    }

    public ViewAnimatorHelper scaleY(float value) {
        animator.scaleY(value);
        return this;
    }

    public ViewAnimatorHelper translationX(float value) {
        animator.translationX(value);
        return this;
    }

    public ViewAnimatorHelper translationY(float value) {
        animator.translationY(value);
        return this;
    }

    /**
     * Values are in milliseconds, like startDelay.
     */
    public ViewAnimatorHelper duration(long millis) {
        animator.setDuration(millis);
        return this;
    }

    public ViewAnimatorHelper startDelay(long millis) {
        animator.setStartDelay(millis);
        return this;
    }

    public ViewAnimatorHelper interpolator(TimeInterpolator interpolator) {
        animator.setInterpolator(interpolator);
        return this;
    }

    /**
     * ViewPropertyAnimator runs the end action only when the animation ends normally, not when it
     * is cancelled.
     */
    public ViewAnimatorHelper withEndAction(Runnable action) {
        animator.withEndAction(action);
        return this;
    }

    /**
     * ViewPropertyAnimator also starts on its own at the next frame, so this call only starts it
     * sooner.
     */
    public void start() {
        animator.start();
    }
}
