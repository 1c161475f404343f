/*
 * Writes the app's log lines under the tag "Cleaner". log, debug, info, warn and logValues join
 * their arguments into one line and send it at debug, debug, info, warn and verbose level.
 * logError passes its message and throwable through unjoined.
 */
package com.ads.mediation;

import android.util.Log;

/**
 * Debug log of the app. Every form joins its parts with spaces into one line.
 */
public class Logger {
    private static final String TAG = "Cleaner";

    public static void log(Object... parts) {
        Log.d(TAG, join(parts));
    }

    public static void debug(Object... parts) {
        Log.d(TAG, join(parts));
    }

    public static void info(Object... parts) {
        Log.i(TAG, join(parts));
    }

    public static void warn(Object... parts) {
        Log.w(TAG, join(parts));
    }

    public static void logValues(Object... parts) {
        Log.v(TAG, join(parts));
    }

    public static void logError(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }

    /**
     * A null array gives "null" and an empty one gives "". A space goes before a part only when
     * text already precedes it, so ("", "a") gives "a".
     */
    private static String join(Object[] parts) {
        if (parts == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(part);
        }
        return builder.toString();
    }
}
