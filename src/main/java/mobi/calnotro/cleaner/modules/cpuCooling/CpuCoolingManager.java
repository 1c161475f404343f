package mobi.calnotro.cleaner.modules.cpuCooling;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The cool-down count after a CPU cooling run: the seconds left before the temperature is read
 * again. refresh() sets a full count, start() counts it down once a second on the main thread and
 * tells each listener the seconds left; 0 means the count is over (the listener then reads the
 * temperature).
 */
public class CpuCoolingManager {
    public static final int COOL_SECONDS = 60;

    private static CpuCoolingManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<CpuCoolListener> listeners = new ArrayList<>();
    private int coolCount;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            coolCount = Math.max(coolCount - 1, 0);
            if (coolCount == 0) {
                running = false;
            } else {
                handler.postDelayed(this, 1000);
            }
            notifyListeners();
        }
    };

    public interface CpuCoolListener {
        void onCoolCountChanged(int secondsLeft);
    }

    public static synchronized CpuCoolingManager getInstance() {
        if (instance == null) {
            instance = new CpuCoolingManager();
        }
        return instance;
    }

    public void addListener(CpuCoolListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Starts the count down; a count that is already over is reported at once. */
    public void start() {
        if (running) {
            return;
        }
        if (coolCount <= 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyListeners();
                }
            });
            return;
        }
        running = true;
        handler.postDelayed(tick, 1000);
    }

    /** Sets a full count; it runs when start() is called. */
    public void refresh() {
        coolCount = COOL_SECONDS;
    }

    public int getCoolCount() {
        return coolCount;
    }

    /** Sets the seconds left (0 ends the count). */
    public void setCoolCount(int count) {
        coolCount = Math.max(count, 0);
    }

    /** Stops the count and drops the listeners; the count left is kept for the next start. */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        running = false;
        listeners.clear();
    }

    private void notifyListeners() {
        for (CpuCoolListener listener : new ArrayList<>(listeners)) {
            listener.onCoolCountChanged(coolCount);
        }
    }
}
