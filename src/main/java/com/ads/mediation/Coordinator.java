/*
 * Latitude and longitude pair that Gson maps from the JSON keys lat and lon; toString prints both
 * values.
 */
package com.ads.mediation;

import com.google.gson.annotations.SerializedName;

public class Coordinator {
    @SerializedName("lat")
    public double latitude;
    @SerializedName("lon")
    public double longitude;

    @Override
    public String toString() {
        return "Coordinator{" +
                "lat=" + latitude +
                ", lon=" + longitude +
                '}';
    }
}
