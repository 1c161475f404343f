/*
 * Turns an app's icon drawable into a bitmap once and keeps up to 100 of them in an LRU cache
 * keyed by package name; release empties it.
 */
package com.ads.mediation;

import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

/**
 * Application icons as bitmaps, cached by package name.
 */
public class IconLoader {
    private static IconLoader instance;
    private final LruCache<String, Bitmap> cache = new LruCache<>(100);

    public static synchronized IconLoader getInstance() {
        if (instance == null) {
            instance = new IconLoader();
        }
        return instance;
    }

    public Bitmap loadIcon(ApplicationInfo info) {
        if (info == null) {
            return null;
        }
        Bitmap icon = cache.get(info.packageName);
        if (icon == null) {
            // A null result is not cached, so a failed load is tried again on the next call.
            icon = toBitmap(info.loadIcon(AppContext.getContext().getPackageManager()));
            if (icon != null) {
                cache.put(info.packageName, icon);
            }
        }
        return icon;
    }

    public void release() {
        cache.evictAll();
    }

    static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            // The drawable's own bitmap is returned, not a copy.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Intrinsic sizes are -1 for drawables without one, and createBitmap rejects sizes below
        // 1, so both are clamped to at least 1 pixel.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
