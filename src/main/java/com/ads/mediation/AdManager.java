package com.ads.mediation;

import android.view.View;
import android.view.ViewGroup;

import com.calnotro.adlibrary.config.AdConfigManager;
import com.calnotro.adlibrary.internal.bean.AdConfig;

/**
 * Preloads placement ads and puts a loaded ad's view into a screen's container.
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /** Loads the placement into the cache; nobody is told. */
    public void preloadNative(String placement, AdSpec spec) {
        AdContext.getInstance().loadAd(placement, spec, null);
    }

    public void preloadBanner(String placement) {
        preloadNative(placement, AdSpec.DEFAULT);
    }

    /**
     * Puts the placement's ad view into the container as soon as it is there: at once from the
     * cache, else when the load (already running or started now) fills.
     */
    public void showAd(final ViewGroup container, AdSpec spec, String placement) {
        AdContext.getInstance().loadAd(placement, spec, new AdLoadListener() {
            @Override
            public void onAdLoaded(AdWrapper ad, boolean cached) {
                View view = ad.getView();
                if (view == null) {
                    return;
                }
                detach(view);
                container.removeAllViews();
                container.addView(view);
            }
        });
    }

    /** The screen showing the placement goes: no more events to it, and the view leaves it. */
    public void removeAd(String placement) {
        AdContext adContext = AdContext.getInstance();
        AdConfig.Placement placementConfig = adContext.getPlacement(placement);
        if (placementConfig == null || adContext.getAdLoader() == null) {
            return;
        }
        adContext.getAdLoader().clearListener(placementConfig);
        AdWrapper ad = adContext.getAdLoader().getCachedAd(placementConfig);
        if (ad != null && ad.getView() != null) {
            detach(ad.getView());
        }
    }

    /** Drops every placement's listener, so no load reports to a screen that is closing. */
    public void clear() {
        if (AdContext.getInstance().getAdLoader() == null) {
            return;
        }
        for (AdConfig.Placement placement : AdConfigManager.getInstance().getConfig().placements) {
            if (placement != null) {
                AdContext.getInstance().getAdLoader().clearListener(placement);
            }
        }
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
