package mobi.calnotro.cleaner.modules.powerOptimize.manager;

import android.content.Context;

import com.ads.mediation.AppContext;

/**
 * Holds the context the power optimisation runs with. MainApp starts it with none, which means the
 * application's own.
 */
public class PowerOptimizeController {
    private static PowerOptimizeController instance;
    private Context context;

    public static synchronized PowerOptimizeController getInstance() {
        if (instance == null) {
            instance = new PowerOptimizeController();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context != null ? context.getApplicationContext() : AppContext.getContext();
    }
}
