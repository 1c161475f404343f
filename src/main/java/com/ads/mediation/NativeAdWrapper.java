package com.ads.mediation;

import android.view.View;

/**
 * An ad shown as a view in a container (a banner, or a native ad rendered into a layout). It
 * counts as shown while its view is in a container.
 */
public class NativeAdWrapper implements AdWrapper {
    private View view;
    private Object ad;
    private String platform;
    private String adId;

    /** ad is the network's own ad object (a Facebook Ad or a VungleNativeAd). */
    public NativeAdWrapper(View view, Object ad, String platform, String adId) {
        this.view = view;
        this.ad = ad;
        this.platform = platform;
        this.adId = adId;
    }

    @Override
    public void show() {
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void destroy() {
        if (ad instanceof com.facebook.ads.Ad) {
            ((com.facebook.ads.Ad) ad).destroy();
        }
    }

    @Override
    public boolean isShown() {
        return view != null && view.getParent() != null;
    }

    @Override
    public String getAdId() {
        return adId;
    }

    public String getPlatform() {
        return platform;
    }

    @Override
    public void onEventCode(int eventCode) {
    }

    @Override
    public void onDismissed() {
    }
}
