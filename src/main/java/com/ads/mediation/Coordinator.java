package com.ads.mediation;

/**
 * Public mutable latitude and longitude with no range checks.
 */
public class Coordinator {
    public double latitude;
    public double longitude;

    @Override
    public String toString() {
        return "Coordinator{" +
                "lat=" + latitude +
                ", lon=" + longitude +
                '}';
    }
}
