package com.ads.mediation;

/**
 * One CPU temperature reading, in °C.
 */
public class TemperatureInfo {
    public final int celsius;

    public TemperatureInfo(int celsius) {
        this.celsius = celsius;
    }
}
