package com.ads.mediation;

/**
 * EventBus event of a settings switch: type 1 = push notices, type 2 = the resident bar.
 */
public class SettingEvent {
    public boolean enabled;
    public int type;

    public SettingEvent(boolean enabled, int type) {
        this.enabled = enabled;
        this.type = type;
    }
}
