package com.ads.mediation;

/**
 * Told when a screen is left with the back key; no work is tied to that yet.
 */
public class BackPressHelper {
    private static final BackPressHelper INSTANCE = new BackPressHelper();

    public static BackPressHelper getInstance() {
        return INSTANCE;
    }

    public void handleBackPress() {
    }
}
