// Stand-in for Facebook Audience Network (com.facebook.ads, SDK 5.x), an ad service that is not
// rebuilt: only the members the app calls.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoRenderer(DefaultMediaViewVideoRenderer videoRenderer) {
    }

    public void setListener(MediaViewListener listener) {
    }
}
