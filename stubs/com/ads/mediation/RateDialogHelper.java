package com.ads.mediation;

import android.app.Activity;

/**
 * Stand-in for the in-app review service's review prompt (an outside service that can't be had
 * here): showing it does nothing.
 */
public class RateDialogHelper {

    public static void show(Activity activity) {
    }
}
