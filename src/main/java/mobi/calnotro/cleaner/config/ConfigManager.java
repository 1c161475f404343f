/*
 * Keeps the current app and update configs in memory. loadConfigs fills each one from a JSON file
 * in the app's files directory, and falls back to the bundled asset of the same name when reading
 * the file yields null. ConfigUpdater later swaps in server copies through setConfig. The getters
 * never return null.
 */
package mobi.calnotro.cleaner.config;

import android.content.Context;

import com.ads.mediation.AssetReader;
import com.ads.mediation.FileUtils;
import com.ads.mediation.JsonUtils;

import java.io.File;

import mobi.calnotro.cleaner.config.bean.AppConfig;
import mobi.calnotro.cleaner.config.bean.UpdateConfig;

public class ConfigManager {

    /**
     * Volatile because setConfig runs on the updater's handler thread while readers may be on
     * other threads; starting with defaults means the getters work before loadConfigs.
     */
    private volatile AppConfig appConfig = new AppConfig();
    private volatile UpdateConfig updateConfig = new UpdateConfig();

    private ConfigManager() {
    }

    private static class InstanceHolder {
        static ConfigManager instance = new ConfigManager();
    }

    public static ConfigManager getInstance() {
        return InstanceHolder.instance;
    }

    public void loadConfigs(Context mContext) {
        String filePath = mContext.getFilesDir() + "/" + "app_config.json";
        File file = new File(filePath);
        String content = FileUtils.readString(file);
        if (content == null) {
            content = AssetReader.readAsset(mContext, "app_config.json");
        }
        try {
            // If parsing throws, the previous value stays, which on first load is the default. A
            // file that is present but corrupt does not fall back to the asset.
            appConfig = JsonUtils.fromJson(content, AppConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        filePath = mContext.getFilesDir() + "/" + "update_config.json";
        file = new File(filePath);
        content = FileUtils.readString(file);
        if (content == null) {
            content = AssetReader.readAsset(mContext, "update_config.json");
        }
        try {
            updateConfig = JsonUtils.fromJson(content, UpdateConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AppConfig getAppConfig() {
        // A null field yields a fresh default on each call, and the default is not stored.
        return appConfig == null ? new AppConfig() : appConfig;
    }

    public UpdateConfig getUpdateConfig() {
        return updateConfig == null ? new UpdateConfig() : updateConfig;
    }

    /**
     * Any name other than app_config, compared ignoring case, is treated as the update config. The
     * cast throws ClassCastException if config does not match the chosen type.
     */
    public void setConfig(String configName, Object config) {
        if (configName.equalsIgnoreCase("app_config")) {
            appConfig = (AppConfig) config;
        } else {
            updateConfig = (UpdateConfig) config;
        }
    }
}
