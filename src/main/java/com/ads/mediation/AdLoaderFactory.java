package com.ads.mediation;

import java.util.HashMap;

/**
 * One adapter per ad network, made on first use, by the unit's platform name.
 */
public class AdLoaderFactory {
    private static final AdLoaderFactory INSTANCE = new AdLoaderFactory();
    private HashMap<String, AdNetworkAdapter> adapters = new HashMap<>();

    public static AdLoaderFactory getInstance() {
        return INSTANCE;
    }

    /** Null for a platform without an adapter. */
    public AdNetworkAdapter getLoader(String platform) {
        AdNetworkAdapter adapter = adapters.get(platform);
        if (adapter == null) {
            if ("facebook".equals(platform)) {
                adapter = new FacebookAdapter();
            } else if ("vungle".equals(platform)) {
                adapter = new VungleAdapter();
            } else if ("unity".equals(platform)) {
                adapter = new UnityAdapter();
            } else {
                return null;
            }
            adapters.put(platform, adapter);
        }
        return adapter;
    }
}
