/*
 * Static logging helpers that write to the Android log under the tag AdLog and do nothing until
 * setDebug(true). The Format variants run String.format before the debug check.
 */
package com.ads.mediation;

import android.util.Log;

public class AdLogger {
	/**
	 * One process-wide switch shared by every caller.
	 */
	private static boolean debugEnabled = false;

	public static void setDebug(boolean enabled) {
		debugEnabled = enabled;
	}

	public static void logDebug(String msg) {
		if (debugEnabled) {
			Log.d("AdLog", msg);
		}
	}

	public static void logDebugFormat(String format, Object... args) {
		logDebug(String.format(format, args));
	}

	public static void logError(String msg) {
		if (debugEnabled) {
			Log.e("AdLog", msg);
		}
	}

	public static void logErrorFormat(String format, Object... args) {
		logError(String.format(format, args));
	}

	public static void logInfo(String msg) {
		if (debugEnabled) {
			Log.i("AdLog", msg);
		}
	}

	public static void logInfoFormat(String format, Object... args) {
		logInfo(String.format(format, args));
	}
}
