/*
 * Wraps an RxJava Disposable. cancel() sets a volatile flag that any thread can read through
 * isCancelled(), then disposes the subscription.
 */
package com.ads.mediation;

import io.reactivex.disposables.Disposable;

/**
 * Handle of one background task; cancel() stops it.
 */
public class TaskHandle {
    private final Disposable disposable;
    private volatile boolean cancelled;

    TaskHandle(Disposable disposable) {
        this.disposable = disposable;
    }

    public void cancel() {
        cancelled = true;
        disposable.dispose();
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
