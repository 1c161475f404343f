package mobi.calnotro.cleaner.util;

import android.app.Application;
import android.content.Context;

import com.ads.mediation.AppContext;
import com.ads.mediation.ForegroundDetector;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Foreground/background state and the top Activity of this app, on top of ForegroundDetector
 * (which counts resumed/paused Activities through the lifecycle callbacks).
 */
public class ActivityMonitor {

    public interface ForegroundListener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private static ActivityMonitor instance;

    private final Context context;
    private final ForegroundDetector detector;
    private final List<ForegroundListener> listeners = new CopyOnWriteArrayList<ForegroundListener>();

    private ActivityMonitor(Application app) {
        context = app;
        detector = ForegroundDetector.get(app);
        detector.addListener(new ForegroundDetector.ForegroundListener() {
            @Override
            public void onForeground() {
                for (ForegroundListener listener : listeners) {
                    listener.onBecameForeground();
                }
            }

            @Override
            public void onBackground() {
                for (ForegroundListener listener : listeners) {
                    listener.onBecameBackground();
                }
            }
        });
    }

    public static synchronized ActivityMonitor get(Context context) {
        if (instance == null) {
            instance = new ActivityMonitor((Application) context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The monitor of the application that AppContext holds.
     */
    public static ActivityMonitor getInstance() {
        return get(AppContext.getContext());
    }

    public void addForegroundListener(ForegroundListener listener) {
        listeners.add(listener);
    }

    public void removeForegroundListener(ForegroundListener listener) {
        listeners.remove(listener);
    }

    /**
     * Class name of the last resumed Activity, "" before any has resumed.
     */
    public String getTopActivityName() {
        String name = detector.getCurrentActivityName();
        return name == null ? "" : name;
    }

    /**
     * A system dialog may show only over other apps (this app in the background) while the
     * screen is on.
     */
    public boolean canShowDialog() {
        return !detector.isForeground() && ConditionUtil.isScreenOn(context);
    }
}
