/*
 * Gives one entry point to configuration. Reads go straight through to ConfigManager, and
 * initConfigs loads the stored configs and then starts periodic server updates through
 * ConfigUpdater. The load must come first, because scheduling reads the update interval and API
 * host from the loaded app config.
 */
package mobi.calnotro.cleaner.config;

import com.common.sdk.BaseApplication;

import mobi.calnotro.cleaner.config.bean.AppConfig;
import mobi.calnotro.cleaner.config.bean.UpdateConfig;

public class ConfigFacade {
    private static final String TAG = "b";

    /**
     * The holder defers creation until the first getInstance call, and JVM class initialization
     * makes that creation happen once even across threads.
     */
    private static class InstanceHolder {
        static ConfigFacade instance = new ConfigFacade();
    }

    public static ConfigFacade getInstance() {
        return InstanceHolder.instance;
    }

    public AppConfig getAppConfig() {
        return ConfigManager.getInstance().getAppConfig();
    }

    public UpdateConfig getUpdateConfig() {
        return ConfigManager.getInstance().getUpdateConfig();
    }

    public void initConfigs() {
        ConfigManager.getInstance().loadConfigs(BaseApplication.getAppContext());
        ConfigUpdater.getInstance().scheduleRepeatingUpdate(BaseApplication.getAppContext());
    }

    public static class Counter{
        public int count;
    }

    /** Posted on the EventBus when a config is replaced; type 1 = the app config. */
    public static class ConfigEvent {
        public int type;

        public ConfigEvent(int type) {
            this.type = type;
        }
    }
}
