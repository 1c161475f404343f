package com.ads.mediation;

/**
 * The loader's state of one placement.
 */
class PlacementState {
    AdLoadListener listener;
    AdSpec spec;
    /** When the current load (or the last refresh) started, in ms. */
    long timestamp;
    boolean loading;
    /** The layer being requested, -1 when none. */
    int layer = -1;
    /** The layer the cached ad came from. */
    int cachedLayer;
    int retryCount;
}
