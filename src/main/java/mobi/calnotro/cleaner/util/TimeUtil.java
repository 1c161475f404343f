package mobi.calnotro.cleaner.util;

public class TimeUtil {

    public static final long ONE_DAY = 24 * 60 * 60 * 1000L;

    /**
     * True for a time within the last day (a time in the future is not recent).
     */
    public static boolean isRecent(long millis) {
        long elapsed = System.currentTimeMillis() - millis;
        return elapsed >= 0 && elapsed < ONE_DAY;
    }
}
