/*
 * Holds the process-wide ad configuration, built by loadConfig from a JSON copy in app storage and
 * a bundled asset, and later replaced through setConfig when AdUpdater downloads a new one. The
 * field is volatile so a config set on one thread is seen by readers on others, and getConfig
 * never returns null.
 */
package com.calnotro.adlibrary.config;

import android.content.Context;

import com.calnotro.adlibrary.internal.bean.AdConfig;
import com.ads.mediation.AssetReader;
import com.ads.mediation.FileUtils;
import com.ads.mediation.JsonUtils;

import java.io.File;

public class AdConfigManager {
    private volatile AdConfig config=new AdConfig();
    private AdConfigManager() {
    }


    private static class InstanceHolder {
        static AdConfigManager INSTANCE = new AdConfigManager();
    }


    public static AdConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void scheduleUpdate(Context context, String baseUrl) {
        AdUpdater.getInstance().scheduleUpdate(context, baseUrl);
    }

    /**
     * Parses the stored file first, then the asset. The asset replaces the stored config when
     * nothing was parsed or its file_version is higher: stored 3 and asset 5 gives the asset. Any
     * parse error is printed and keeps whatever config was assigned so far.
     */
    public void loadConfig(Context context) {
        String json = FileUtils.readString(new File(context.getFilesDir(), "ad_config.json"));
        String assetJson = AssetReader.readAsset(context, "data1.json");

        try {
            if (json != null) {
                config = JsonUtils.fromJson(json, AdConfig.class);
            }

            AdConfig assetAdConfig = JsonUtils.fromJson(assetJson, AdConfig.class);

            // The bundled config wins when there is no stored one or when it is newer
            if (config == null) {
                config = assetAdConfig;
            } else {
                if (assetAdConfig.file_version > config.file_version) {
                    config = assetAdConfig;
                }
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public AdConfig getConfig() {
        return config==null?new AdConfig():config;
    }

    public void setConfig(AdConfig config) {
        this.config = config;
    }
}
