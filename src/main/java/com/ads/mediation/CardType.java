package com.ads.mediation;

/**
 * The feature cards, in the order of FunctionCardView's tables.
 */
public enum CardType {
    JUNK, PHOTO_CLEANER, SECURITY, PHONE_BOOST, POWER_BOOST, CPU, BATTERY, APP_MANAGER, BIG_FILE, NET_MASTER;

    public static CardType fromIndex(int index) {
        return values()[index];
    }
}
