package com.ads.mediation;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.schedulers.Schedulers;

/**
 * AsyncTask-style work: onPreExecute on the calling thread, doInBackground on an io thread,
 * onProgressUpdate and onPostExecute on the main thread. The arrays given to execute and
 * publishProgress reach the hooks unchanged. A task runs once; after cancel() no more progress or
 * result is delivered.
 */
public abstract class AsyncTaskBase<Params, Progress, Result> {
    private final Handler main = new Handler(Looper.getMainLooper());

    private volatile boolean cancelled;
    private volatile boolean finished;
    private boolean started;

    @SafeVarargs
    public final AsyncTaskBase<Params, Progress, Result> execute(final Params... params) {
        if (started) {
            throw new IllegalStateException("Cannot execute task: a task can be executed only once");
        }
        started = true;
        onPreExecute();
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                final Result result = cancelled ? null : doInBackground(params);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled) {
                            onPostExecute(result);
                        }
                        finished = true;
                    }
                });
            }
        });
        return this;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** True once the background work has ended and its result was handed on (or dropped). */
    public boolean isFinished() {
        return finished;
    }

    @SafeVarargs
    protected final void publishProgress(final Progress... values) {
        if (cancelled) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    onProgressUpdate(values);
                }
            }
        });
    }

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onPostExecute(Result result) {
    }
}
