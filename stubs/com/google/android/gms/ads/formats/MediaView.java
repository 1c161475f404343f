// Stand-in for Google Mobile Ads (com.google.android.gms.ads, play-services-ads 19), an ad service
// that is not rebuilt: only the members the app calls; nothing in the app loads AdMob ads.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
