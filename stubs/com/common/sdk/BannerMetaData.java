// Stand-in for the banner settings holder of the private "common sdk" (com.common.sdk): the
// banner and interstitial slot names plus the user segment, as MainApp passes them; the banner
// stand-in shows nothing, so nothing reads them.
package com.common.sdk;

public class BannerMetaData {

    public BannerMetaData(String bannerSlot, String nativeSlot, String interstitialSlot, String segmentId) {
    }
}
