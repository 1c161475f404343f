package com.ads.mediation;

/**
 * Why an ad did not load or show: a network's own code and message, or one of the loader's.
 */
public class AdError2 {
    public static final AdError2 NOT_SUPPORTED = new AdError2(1001, "ad format not supported");
    public static final AdError2 LOAD_FAILED = new AdError2(1002, "load failed");
    public static final AdError2 TIMEOUT = new AdError2(1003, "load timeout");
    public static final AdError2 UNKNOWN_PLATFORM = new AdError2(1004, "unknown platform");
    public static final AdError2 SHOW_ERROR = new AdError2(1005, "show error");
    public static final AdError2 INTERNAL_ERROR = new AdError2(1006, "internal error");

    public int code;
    public String message;

    public AdError2(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
