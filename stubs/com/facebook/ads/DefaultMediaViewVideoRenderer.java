// Stand-in for Facebook Audience Network (com.facebook.ads, SDK 5.x), an ad service that is not
// rebuilt: only the members the app calls.
package com.facebook.ads;

import android.content.Context;

/** No video plays in the stand-in. */
public class DefaultMediaViewVideoRenderer {
    public DefaultMediaViewVideoRenderer(Context context) {
    }

    public int getCurrentTimeMs() {
        return 0;
    }

    public int getDuration() {
        return 0;
    }
}
