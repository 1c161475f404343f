/*
 * Converts between dp and pixels with the display density and reads the screen and system bar
 * sizes in pixels.
 */
package com.ads.mediation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.WindowManager;

/**
 * Density conversions and screen measures.
 */
public class DisplayUtils {

    public static int dpToPx(Context context, int dp) {
        // Rounded to the nearest pixel: 16 dp at density 2.75 gives 44.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int pxToDp(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /** Full size of the screen in pixels (x = width, y = height). */
    public static Point getScreenSize() {
        Point size = new Point();
        getScreenSize(AppContext.getContext(), size);
        return size;
    }

    public static void getScreenSize(Context context, Point out) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealSize includes the area of the system bars, unlike the app window size.
        windowManager.getDefaultDisplay().getRealSize(out);
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return systemDimension(context, "navigation_bar_height");
    }

    private static int systemDimension(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimension, which yields a height
        // of 0.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
