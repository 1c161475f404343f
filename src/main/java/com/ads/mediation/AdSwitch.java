package com.ads.mediation;

/**
 * Ads are off for an ad-free (VIP) user.
 */
public class AdSwitch {
    private static final AdSwitch INSTANCE = new AdSwitch();

    public static AdSwitch getInstance() {
        return INSTANCE;
    }

    public boolean isDisabled() {
        return AppContext.isAdFree();
    }
}
