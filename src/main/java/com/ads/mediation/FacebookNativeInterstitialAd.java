/*
 * Shows a Facebook native ad full screen: show stores this object in ObjectRegistry under its
 * placement id, then starts NativeIntAdActivity with that id and the layout values from AdOptions,
 * from the current activity when there is one. The interstitial listener is only held here for the
 * activity to fetch; getView returns null and event codes and dismissal are ignored.
 */
package com.ads.mediation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.calnotro.adlibrary.internal.activity.NativeIntAdActivity;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;

/**
 * A Facebook native ad shown full screen as an interstitial by NativeIntAdActivity, which finds it
 * in ObjectRegistry under its placement id and reports display and dismissal to its listener.
 */
public class FacebookNativeInterstitialAd extends NativeAd implements AdWrapper {
    private AdOptions options;
    private InterstitialAdListener interstitialListener;
    private boolean shown;

    public FacebookNativeInterstitialAd(Context context, String placementId, AdOptions options) {
        super(context, placementId);
        this.options = options;
    }

    public void setInterstitialListener(InterstitialAdListener listener) {
        interstitialListener = listener;
    }

    public InterstitialAdListener getInterstitialListener() {
        return interstitialListener;
    }

    @Override
    public void show() {
        shown = true;
        // Registered before the activity starts so that it can find the ad by the adid extra.
        ObjectRegistry.getInstance().put(getAdId(), this);
        Activity activity = AdContext.getInstance().getCurrentActivity();
        Context context = activity != null ? activity : AdContext.getInstance().getContext();
        Intent intent = new Intent(context, NativeIntAdActivity.class);
        if (activity == null) {
            // Without an activity the app context starts the screen, and Android requires a new
            // task for that.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("adid", getAdId());
        // options must be non-null by now; the four values are read back by the activity.
        intent.putExtra("clickable_area", options.clickableArea);
        intent.putExtra("closebutton_size", options.closeButtonSize);
        intent.putExtra("min_showtime", options.minShowTime);
        intent.putExtra("action_color", options.actionColor);
        context.startActivity(intent);
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public boolean isShown() {
        return shown;
    }

    @Override
    public String getAdId() {
        return getPlacementId();
    }

    @Override
    public void onEventCode(int eventCode) {
    }

    @Override
    public void onDismissed() {
    }
}
