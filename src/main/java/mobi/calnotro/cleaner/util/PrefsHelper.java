/*
 * Reads and writes a single private preferences file, "settings". Every method here opens that
 * file again through getSharedPreferences. The forms without a Context go through AppContext, so
 * they need AppContext to hold a context first. Writes use apply(): the new value can be read at
 * once, and the disk write happens in the background.
 */
package mobi.calnotro.cleaner.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ads.mediation.AppContext;

/**
 * Static access to the settings file. The forms with a Context and those without read and write
 * the same file.
 */
public class PrefsHelper {
    /**
     * Renaming this drops every stored setting, because the old file is no longer read.
     */
    private static final String FILE_NAME = "settings";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        // AppContext.getContext() must already be set. Otherwise this fails before any preference
        // is read.
        return prefs(AppContext.getContext());
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply() neither blocks nor reports failure. A write can be lost if the process dies
        // before it reaches disk.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int def) {
        // Reading a key stored as another type throws ClassCastException instead of returning def.
        return prefs().getInt(key, def);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static String getString(String key, String def) {
        // def is returned only when the key is absent. An empty string that was stored comes back
        // as empty.
        return prefs().getString(key, def);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
