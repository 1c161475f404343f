package com.ads.mediation;

import android.app.Activity;

/**
 * Stand-in for the in-app review service's check whether a review may be asked for (an outside
 * service that can't be had here): it never allows one.
 */
public class RatePromptChecker {

    public static boolean shouldPrompt(Activity activity) {
        return false;
    }
}
