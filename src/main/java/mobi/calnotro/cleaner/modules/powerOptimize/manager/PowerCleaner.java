/*
 * clean copies the given list and kills each app's process by package name on BackgroundExecutor.
 * It then posts the callback to the main looper, so onComplete reaches the caller on the UI thread
 * after every entry has been handled.
 */
package mobi.calnotro.cleaner.modules.powerOptimize.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ads.mediation.AppListProvider;
import com.ads.mediation.AppPowerInfo;
import com.ads.mediation.BackgroundExecutor;
import com.ads.mediation.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Stops the background processes of the power-consuming apps, then reports on the main thread.
 */
public class PowerCleaner {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onComplete();
    }

    /**
     * The context is not kept or used.
     */
    public PowerCleaner(Context context) {
    }

    public void clean(List<AppPowerInfo> apps, final Callback callback) {
        // The copy keeps the loop from seeing changes the caller makes to its own list while the
        // background work runs.
        final List<AppPowerInfo> targets = new ArrayList<>(apps);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (AppPowerInfo app : targets) {
                    // Entries without app info are skipped, and they still count as handled for
                    // the callback.
                    if (app.getAppInfo() != null) {
                        AppListProvider.killProcess(app.getAppInfo().packageName);
                        Logger.log("PowerCleaner", "stopped", app.getAppInfo().packageName);
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
            }
        });
    }
}
