// Stand-in for Facebook Audience Network (com.facebook.ads, SDK 5.x), an ad service that is not
// rebuilt: only the members the app calls.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** The AdChoices icon. */
public class AdOptionsView extends View {
    public AdOptionsView(Context context, NativeAdBase ad, NativeAdLayout layout) {
        super(context);
    }

    public void setSingleIcon(boolean singleIcon) {
    }

    public void setIconSizeDp(int sizeDp) {
    }

    public void setIconColor(int color) {
    }
}
