/*
 * Returns |cpu1 - cpu2| * 100 truncated toward zero; for example, 0.5 and 0.125 give 37.
 */
package com.ads.mediation;

public class MathUtil {
    public static long scaledDifference(float cpu1, float cpu2) {
        return (long) Math.abs((cpu1 - cpu2) * 100);
    }
}
