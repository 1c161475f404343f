package com.ads.mediation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.calnotro.adlibrary.config.AdConfigManager;
import com.calnotro.adlibrary.internal.bean.AdConfig;
import com.common.sdk.AdSdk;

import java.lang.ref.WeakReference;

/**
 * The ad library's hold on the app: it owns the AdLoader, finds placements by name in the ad config
 * and keeps the activity in front for the networks that need one.
 */
public class AdContext {
    private static final AdContext INSTANCE = new AdContext();

    private Context context;
    private AdLoader adLoader;
    private WeakReference<Activity> currentActivity;
    private final Statistics statistics = new Statistics();

    public static AdContext getInstance() {
        return INSTANCE;
    }

    /**
     * Builds the loader from the loaded ad config. Must run on the main thread: the loader's
     * Handler takes the calling thread's Looper.
     */
    public void init(Application application) {
        context = application.getApplicationContext();
        AdConfig config = AdConfigManager.getInstance().getConfig();
        adLoader = new AdLoader(context, config.getAd_refresh_interval(), config.getAd_load_timeout());
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (getCurrentActivity() == activity) {
                    currentActivity = null;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** The enabled placement of that name in the current ad config, or null. */
    public AdConfig.Placement getPlacement(String name) {
        for (AdConfig.Placement placement : AdConfigManager.getInstance().getConfig().placements) {
            if (placement != null && placement.enable && placement.name != null && placement.name.equals(name)) {
                return placement;
            }
        }
        return null;
    }

    public AdLoader getAdLoader() {
        return adLoader;
    }

    public void loadAd(String name, AdLoadListener listener) {
        loadAd(name, AdSpec.DEFAULT, listener);
    }

    /** Nothing is requested before init or for a placement the config does not enable. */
    public void loadAd(String name, AdSpec spec, AdLoadListener listener) {
        AdConfig.Placement placement = getPlacement(name);
        if (adLoader == null || placement == null) {
            AdLogger.logInfo("no ad placement:" + name);
            return;
        }
        adLoader.loadAd(placement, spec, listener, true);
    }

    /** The cached ad of the placement, or null. */
    public AdWrapper getAd(String name) {
        AdConfig.Placement placement = getPlacement(name);
        if (adLoader == null || placement == null) {
            return null;
        }
        return adLoader.getCachedAd(placement);
    }

    /** Applies a new ad config: timeouts and intervals, and an empty cache. */
    public void refresh() {
        if (adLoader != null) {
            adLoader.applyConfig(AdConfigManager.getInstance().getConfig());
        }
    }

    /** The activity in front (resumed), or null. */
    public Activity getCurrentActivity() {
        return currentActivity != null ? currentActivity.get() : null;
    }

    public Context getContext() {
        return context;
    }

    public Statistics getStatistics() {
        return statistics;
    }

    /**
     * Ad milestones go to the event listener the app set on AdSdk.
     */
    public static class Statistics {
        public void logEvent(String eventName) {
            AdSdk.EventListener listener = AdSdk.getInstance().getEventListener();
            if (listener != null) {
                listener.onEvent(eventName);
            }
        }
    }
}
