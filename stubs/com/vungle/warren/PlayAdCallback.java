// Stand-in for the Vungle SDK (com.vungle.warren, 6.x), an ad service that is not rebuilt: only the
// members the app calls; nothing fills.
package com.vungle.warren;

public interface PlayAdCallback {
    void onAdStart(String placementId);

    void onAdEnd(String placementId, boolean completed, boolean isCTAClicked);

    void onError(String placementId, Throwable throwable);
}
