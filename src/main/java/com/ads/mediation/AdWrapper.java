package com.ads.mediation;

import android.view.View;

/**
 * A loaded ad of any network and format, as the loader caches it and the screens show it.
 */
public interface AdWrapper {
    void show();

    /** The view to put into a container, or null for a full-screen ad. */
    View getView();

    void destroy();

    boolean isShown();

    String getAdId();

    void onEventCode(int eventCode);

    void onDismissed();

    default boolean isLoaded() {
        return true;
    }

    default void load() {
    }
}
