package com.ads.mediation;

/**
 * A boost alarm: its id is the alarm's request code (0 is the periodic alarm).
 */
public class ScheduledBoost {
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Minutes since midnight at which the boost runs.
     */
    public long getTimeOfDay() {
        return 0;
    }
}
