// Stand-in for the ad SDK of the private "common sdk" (com.common.sdk). Ad services are not
// rebuilt: init only keeps the server host, no server is contacted and no event is ever raised
// by the stand-in itself.
package com.common.sdk;

import android.content.Context;

public class AdSdk {

    public interface EventListener {
        void onEvent(String eventName);
    }

    private static final AdSdk INSTANCE = new AdSdk();

    private String serverHost;
    private EventListener eventListener;
    private boolean debug;

    public static AdSdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String userId, String serverHost) {
        this.serverHost = serverHost;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public EventListener getEventListener() {
        return eventListener;
    }

    public String getServerHost() {
        return serverHost;
    }

    public boolean isDebug() {
        return debug;
    }
}
