package mobi.calnotro.cleaner.coverad;

import android.app.Application;

import com.ads.mediation.AdLogger;
import com.ads.mediation.AdContext;
import com.ads.mediation.VungleAdapter;
import com.calnotro.adlibrary.config.AdConfigManager;
import com.common.sdk.AdSdk;

/**
 * Starts the app's ad library, after AdSdk.init: its debug log, the ad config (the saved one, or
 * the asset's when newer), the placement loader, the network SDKs and the ad config refresh from
 * AdSdk's server.
 */
public class CoverAdInitializer {

    public static void init(Application application) {
        AdLogger.setDebug(AdSdk.getInstance().isDebug());
        AdConfigManager.getInstance().loadConfig(application);
        AdContext.getInstance().init(application);
        VungleAdapter.init(application);
        String host = AdSdk.getInstance().getServerHost();
        if (host != null) {
            AdConfigManager.getInstance().scheduleUpdate(application, host);
        }
    }
}
