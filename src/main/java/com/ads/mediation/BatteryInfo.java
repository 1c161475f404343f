package com.ads.mediation;

import android.content.Intent;
import android.os.BatteryManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Snapshot of an ACTION_BATTERY_CHANGED intent (null gives an empty snapshot) plus time estimates
 * that scale with the level.
 */
public class BatteryInfo {
    // Minutes a full battery lasts for each use; the estimates are these times the level.
    private static final int FULL_TALK_MINUTES = 20 * 60;
    private static final int FULL_VIDEO_MINUTES = 10 * 60;
    private static final int FULL_STANDBY_MINUTES = 300 * 60;
    private static final int FULL_USE_MINUTES = 12 * 60;
    // Share of the remaining time that optimising (stopping the draining apps) adds.
    private static final float OPTIMIZE_GAIN = 0.1f;

    private int level;
    private int scale = 100;
    private int status = BatteryManager.BATTERY_STATUS_UNKNOWN;
    private int plugged;
    private int health;
    private int temperature;
    private int voltage;
    private String technology;

    public BatteryInfo(Intent intent) {
        if (intent == null) {
            return;
        }
        level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
        temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
        technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
    }

    /**
     * Level in percent of the scale.
     */
    public int getLevel() {
        if (scale <= 0) {
            return level;
        }
        return level * 100 / scale;
    }

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return "level=" + getLevel() + " status=" + status + " plugged=" + plugged + " health=" + health
                + " temperature=" + temperature + " voltage=" + voltage + " technology=" + technology;
    }

    /**
     * Estimated use time left, as [hours, minutes].
     */
    public List<Integer> getRemainingTime() {
        return toHoursMinutes(FULL_USE_MINUTES * getLevel() / 100);
    }

    /**
     * Estimated use time before optimising, as [hours, minutes].
     */
    public List<Integer> getCheckTime() {
        return getRemainingTime();
    }

    /**
     * Estimated use time after optimising, as [hours, minutes].
     */
    public List<Integer> getResultTime() {
        int minutes = FULL_USE_MINUTES * getLevel() / 100;
        return toHoursMinutes(minutes + getGainedMinutes());
    }

    /**
     * Minutes that optimising adds to the remaining time.
     */
    public int getGainedMinutes() {
        return (int) (FULL_USE_MINUTES * getLevel() / 100 * OPTIMIZE_GAIN);
    }

    public int getTalkTimeMinutes() {
        return FULL_TALK_MINUTES * getLevel() / 100;
    }

    public int getVideoTimeMinutes() {
        return FULL_VIDEO_MINUTES * getLevel() / 100;
    }

    public int getStandbyTimeMinutes() {
        return FULL_STANDBY_MINUTES * getLevel() / 100;
    }

    private static List<Integer> toHoursMinutes(int minutes) {
        List<Integer> time = new ArrayList<>();
        time.add(minutes / 60);
        time.add(minutes % 60);
        return time;
    }
}
