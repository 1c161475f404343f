package com.ads.mediation;

/**
 * A daily scheduled-boost slot: start and end in minutes since midnight, status 1 = on. Its alarm
 * id follows from the start time, so each slot has its own non-zero request code.
 */
public class AlarmTime extends ScheduledBoost implements Comparable<AlarmTime> {
    private int time;
    private int endTime;
    private int status;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
        setId(time + 1);
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public long getTimeOfDay() {
        return time;
    }

    @Override
    public int compareTo(AlarmTime other) {
        return Integer.compare(time, other.time);
    }
}
