// Stand-in for the banner settings holder of the private "common sdk" (com.common.sdk): the
// banner and interstitial slot names plus the user segment, as MainApp passes them.
package com.common.sdk;

public class BannerMetaData {

    private final String bannerSlot;
    private final String nativeSlot;
    private final String interstitialSlot;
    private final String segmentId;

    public BannerMetaData(String bannerSlot, String nativeSlot, String interstitialSlot, String segmentId) {
        this.bannerSlot = bannerSlot;
        this.nativeSlot = nativeSlot;
        this.interstitialSlot = interstitialSlot;
        this.segmentId = segmentId;
    }
}
