package mobi.calnotro.cleaner.modules.powerOptimize.manager;

import android.text.TextUtils;

/**
 * The package a running service belongs to: its name up to any ":process" suffix.
 */
public class PackageNameResolver {

    /**
     * Null for an empty name.
     */
    public static String resolve(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        int colon = name.indexOf(':');
        return colon > 0 ? name.substring(0, colon) : name;
    }
}
