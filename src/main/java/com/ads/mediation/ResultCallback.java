package com.ads.mediation;

/**
 * Receives the result of a background task on the main thread.
 */
public interface ResultCallback<T> {
    void onResult(T result) throws Exception;
}
