package com.ads.mediation;

/**
 * How a unit's full-screen native ad is shown (from the ad config).
 */
public class AdOptions {
    public String clickableArea;
    public int closeButtonSize;
    public int minShowTime;
    public int actionColor;

    public AdOptions(String clickableArea, int closeButtonSize, int minShowTime, int actionColor) {
        this.clickableArea = clickableArea;
        this.closeButtonSize = closeButtonSize;
        this.minShowTime = minShowTime;
        this.actionColor = actionColor;
    }
}
