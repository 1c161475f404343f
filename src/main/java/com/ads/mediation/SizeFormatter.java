package com.ads.mediation;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Byte counts as text in 1024 steps. Numbers always use '.', so callers can parse the value back.
 */
public class SizeFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /** Value and unit, e.g. "3.5 GB". */
    public static String formatSize(long bytes) {
        String[] parts = splitSize(bytes);
        return parts[0] + " " + parts[1];
    }

    /** {value, unit}, e.g. {"3.5", "GB"}; 0 gives {"0", "B"}. */
    public static String[] splitSize(long bytes) {
        String unit = unit(bytes);
        float value = valueIn(bytes, unit);
        DecimalFormat format = new DecimalFormat(decimalPattern(value), new DecimalFormatSymbols(Locale.US));
        return new String[]{format.format(value), unit};
    }

    /** The unit that sizes of this many bytes are shown in. */
    public static String unit(long bytes) {
        int index = 0;
        double value = Math.abs((double) bytes);
        while (value >= 1024 && index < UNITS.length - 1) {
            value /= 1024;
            index++;
        }
        return UNITS[index];
    }

    /** The bytes counted in the given unit. */
    public static float valueIn(long bytes, String unit) {
        double value = bytes;
        for (int i = 0; i < UNITS.length && !UNITS[i].equals(unit); i++) {
            value /= 1024;
        }
        return (float) value;
    }

    /** Fewer decimals for larger values: 123, 12.3, 1.23. */
    public static String decimalPattern(float value) {
        float abs = Math.abs(value);
        if (abs >= 100) {
            return "0";
        }
        return abs >= 10 ? "0.#" : "0.##";
    }
}
