package com.ads.mediation;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs work off the main thread (RxJava schedulers underneath).
 */
public class BackgroundExecutor {

    /** Runs the runnable on the io scheduler. */
    public static void execute(Runnable runnable) {
        Schedulers.io().scheduleDirect(runnable);
    }

    public static Disposable runOn(Runnable runnable, Scheduler scheduler) {
        return scheduler.scheduleDirect(runnable);
    }

    public static Completable fromRunnable(Runnable runnable) {
        return Completable.fromRunnable(runnable);
    }

    /** A task whose then() runs the callable in the background and hands its result to the main thread. */
    public static <T> Task<T> submit(Callable<T> callable) {
        return new Task<>(callable);
    }

    /** A task whose start() runs the runnable on a background thread. */
    public static Task<Object> wrap(Runnable runnable) {
        return new Task<>(Executors.callable(runnable));
    }

    public static class Task<T> {
        private final Callable<T> callable;

        Task(Callable<T> callable) {
            this.callable = callable;
        }

        public TaskHandle start() {
            return new TaskHandle(Completable.fromCallable(callable).subscribeOn(Schedulers.io())
                    .subscribe(() -> { }, BackgroundExecutor::logError));
        }

        public TaskHandle then(final ResultCallback<T> callback) {
            return new TaskHandle(Single.fromCallable(callable).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<T>() {
                        @Override
                        public void accept(T result) throws Exception {
                            callback.onResult(result);
                        }
                    }, BackgroundExecutor::logError));
        }
    }

    private static void logError(Throwable throwable) {
        Logger.logError("BackgroundExecutor", throwable);
    }
}
