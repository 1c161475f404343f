package com.ads.mediation;

/**
 * Receives the measured size of one app.
 */
public interface ProgressListener {
    void onProgress(long dataBytes, long cacheBytes);
}
