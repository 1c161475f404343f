// Stand-in for the Vungle SDK (com.vungle.warren, 6.x), an ad service that is not rebuilt: only the
// members the app calls; nothing fills.
package com.vungle.warren;

public interface LoadAdCallback {
    void onAdLoad(String placementId);

    void onError(String placementId, Throwable throwable);
}
