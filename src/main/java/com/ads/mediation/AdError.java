package com.ads.mediation;

/**
 * Why an ad did not load or show: a network's own code and message, or one of the loader's.
 */
public class AdError {
    public static final AdError NOT_SUPPORTED = new AdError(1001, "ad format not supported");
    public static final AdError LOAD_FAILED = new AdError(1002, "load failed");
    public static final AdError TIMEOUT = new AdError(1003, "load timeout");
    public static final AdError UNKNOWN_PLATFORM = new AdError(1004, "unknown platform");
    public static final AdError SHOW_ERROR = new AdError(1005, "show error");
    public static final AdError INTERNAL_ERROR = new AdError(1006, "internal error");

    public int code;
    public String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
