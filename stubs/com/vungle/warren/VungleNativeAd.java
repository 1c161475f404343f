// Stand-in for the Vungle SDK (com.vungle.warren, 6.x), an ad service that is not rebuilt: only the
// members the app calls; nothing fills.
package com.vungle.warren;

import android.view.View;

public interface VungleNativeAd {
    View renderNativeView();
}
