// Stand-in for the Vungle SDK (com.vungle.warren, 6.x), an ad service that is not rebuilt: only the
// members the app calls; nothing fills.
package com.vungle.warren;

public class AdConfig {
    public enum AdSize {
        VUNGLE_MREC
    }

    public void setAdSize(AdSize adSize) {
    }
}
