package mobi.calnotro.cleaner.util;

import java.util.Locale;

/**
 * Celsius readings shown in the unit chosen in settings (PrefsHelper "temperature_unit": 0 = °C,
 * 1 = °F).
 */
public class TemperatureUtils {

    private static boolean isFahrenheit() {
        return PrefsHelper.getInt("temperature_unit", 0) == 1;
    }

    /**
     * A Celsius value in the display unit, rounded, e.g. 40.0 gives 40 or 104.
     */
    public static int toDisplay(double celsius) {
        return (int) Math.round(isFahrenheit() ? celsius * 9 / 5 + 32 : celsius);
    }

    public static String getUnit() {
        return isFahrenheit() ? "°F" : "°C";
    }

    /**
     * A Celsius value as display text, e.g. "40°C" or "104°F".
     */
    public static String formatTemperature(double celsius) {
        return String.format(Locale.US, "%d%s", toDisplay(celsius), getUnit());
    }
}
