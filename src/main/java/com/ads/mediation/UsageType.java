package com.ads.mediation;

/**
 * DEFAULT: apps used in the last day. RECENT: apps used in the last hour.
 */
public enum UsageType {
    DEFAULT, RECENT
}
