package mobi.calnotro.cleaner.modules.photomanager.recyclephoto;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoDateUtils {
    private static final int DATE_DURATION = 7;

    // Days left of the retention period, capped at DATE_DURATION
    public static int daysRemaining(long deleteDate, long currentDate) {
        int days = DATE_DURATION - (int) ((deleteDate - currentDate) / 1000 / 60 / 60 / 24);
        int remin = days > DATE_DURATION ? DATE_DURATION : days;

        return remin;
    }

    public static String formatMonth(long date) {
        // Builds a new formatter per call, using the default locale and time zone.
        return new SimpleDateFormat("yyyy-MM").format(new Date(date));
    }

    // Day label, e.g. "2024-05-01", in the default time zone
    public static String formatDate(long date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(date));
    }

}
