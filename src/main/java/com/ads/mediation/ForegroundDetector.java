/*
 * Tracks whether any activity of the app is visible, and the class name of the last resumed
 * activity, using one shared instance registered for activity lifecycle callbacks. A resume marks
 * the app foreground at once, while a pause only schedules a check 500 ms later, so moving between
 * activities does not look like leaving the app. Listeners hear only the transitions between the
 * two states, with each listener's exceptions caught and logged.
 */
package com.ads.mediation;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ForegroundDetector implements Application.ActivityLifecycleCallbacks {

  public static final String TAG = "com.z.z.yb";

  public interface ForegroundListener {
    void onForeground();
    void onBackground();
  }

  /**
   * Created and registered for callbacks only once; later init calls return the same instance.
   */
  private static ForegroundDetector instance;

  private boolean inForeground = false;
  private boolean paused = true;
  /**
   * Bound to the looper of the thread that first creates the instance, which is where the delayed
   * background checks run.
   */
  private Handler handler = new Handler();
  /**
   * Copy-on-write so listeners can be added while a notification loop is iterating.
   */
  private List<ForegroundListener> listeners =
      new CopyOnWriteArrayList<ForegroundListener>();
  private Runnable pendingBackgroundCheck;
  private boolean activityResumed = false;
  private String currentActivityName;

  /**
   * Registers callbacks only on the first call, and every call resets activityResumed.
   */
  public static ForegroundDetector init(Application app) {
    if (instance == null) {
      instance = new ForegroundDetector();
      app.registerActivityLifecycleCallbacks(instance);
    }
    instance.activityResumed = false;
    return instance;
  }

  public static ForegroundDetector get(Application app) {
    if (instance == null) {
      init(app);
    }
    return instance;
  }

  /**
   * Throws until init or get has been called with an Application.
   */
  public static ForegroundDetector getInstance() {
    if (instance == null) {
      throw new IllegalStateException(
          "Foreground is not initialised - invoke "
              + "at least once with parameterised init/get");
    }
    return instance;
  }

  public boolean isForeground() {
    return inForeground;
  }

  public void addListener(ForegroundListener listener) {
    listeners.add(listener);
  }

  public String getCurrentActivityName() {
    return currentActivityName;
  }

  @Override
  public void onActivityResumed(Activity activity) {
    currentActivityName = activity.getComponentName().getClassName();
    paused = false;
    boolean wasBackground = !inForeground;
    inForeground = true;

    activityResumed = true;

    if (pendingBackgroundCheck != null) {
      handler.removeCallbacks(pendingBackgroundCheck);
    }

    if (wasBackground) {
      Log.i(TAG, "went foreground");
      for (ForegroundListener l : listeners) {
        try {
          l.onForeground();
        } catch (Exception e) {
          Log.e(TAG, "Listener threw exception!", e);
        }
      }
    } else {
      Log.i(TAG, "still foreground");
    }
  }

  @Override
  public void onActivityPaused(Activity activity) {
    paused = true;

    if (pendingBackgroundCheck != null) {
      handler.removeCallbacks(pendingBackgroundCheck);
    }
    handler.postDelayed(
        pendingBackgroundCheck =
            new Runnable() {
              @Override
              public void run() {
                if (inForeground && paused) {
                  inForeground = false;
                  Log.i(TAG, "went background");
                  for (ForegroundListener l : listeners) {
                    try {
                      l.onBackground();
                    } catch (Exception e) {
                      Log.e(TAG, "Listener threw exception!", e);
                    }
                  }
                } else {
                  Log.i(TAG, "still foreground");
                }
              }
            },
        500);
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
  }


  @Override
  public void onActivityDestroyed(Activity activity) {
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
  }

  @Override
  public void onActivityStarted(Activity activity) {
  }

  @Override
  public void onActivityStopped(Activity activity) {
  }
}
