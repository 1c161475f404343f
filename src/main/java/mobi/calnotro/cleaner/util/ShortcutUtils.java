package mobi.calnotro.cleaner.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

/**
 * Home-screen shortcuts to a screen of this app.
 */
public class ShortcutUtils {

    /**
     * Asks the launcher to pin a shortcut that opens {@code target} with {@code extras}; returns
     * false when the launcher doesn't take pinned shortcuts.
     */
    public static boolean createShortcut(Context context, String name, Bitmap icon, Class<?> target, Bundle extras) {
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return false;
        }
        Intent intent = new Intent(context, target);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (extras != null) {
            intent.putExtras(extras);
        }
        ShortcutInfoCompat.Builder builder = new ShortcutInfoCompat.Builder(context, target.getName())
                .setShortLabel(name)
                .setIntent(intent);
        if (icon != null) {
            builder.setIcon(IconCompat.createWithBitmap(icon));
        }
        return ShortcutManagerCompat.requestPinShortcut(context, builder.build(), null);
    }
}
