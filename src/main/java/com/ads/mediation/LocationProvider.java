package com.ads.mediation;

/**
 * One-shot source of the device's location: start() looks it up once and answers the listener
 * (on the main thread) with the location, an error or a timeout.
 */
public abstract class LocationProvider {
    protected Listener listener;

    public interface Listener {
        void onLocationUpdated(LocationProvider provider, Coordinator location);

        void onLocationError(LocationProvider provider);

        void onLocationTimeout(LocationProvider provider);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public abstract void start();
}
