package mobi.calnotro.cleaner.util;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Storage roots of the junk scan.
 */
public class JunkPathUtil {

    /**
     * True when the app may read and write under {@code path} (storage permission granted and the
     * volume mounted).
     */
    public static boolean isAccessible(String path) {
        File file = new File(path);
        return file.exists() && file.canRead() && file.canWrite();
    }

    /**
     * Root paths of the shared storage ("/storage/emulated/0/"), each ending in "/", longest
     * first, so a scanned path can be shown relative to its root.
     */
    public static List<String> getStoragePrefixes() {
        List<String> prefixes = new ArrayList<String>();
        File root = Environment.getExternalStorageDirectory();
        if (root != null) {
            addPrefix(prefixes, root.getAbsolutePath());
            try {
                addPrefix(prefixes, root.getCanonicalPath());
            } catch (java.io.IOException ignored) {
                // the absolute path is enough
            }
        }
        return prefixes;
    }

    private static void addPrefix(List<String> prefixes, String path) {
        String prefix = path.endsWith("/") ? path : path + "/";
        if (prefixes.contains(prefix)) {
            return;
        }
        int i = 0;
        while (i < prefixes.size() && prefixes.get(i).length() >= prefix.length()) {
            i++;
        }
        prefixes.add(i, prefix);
    }
}
