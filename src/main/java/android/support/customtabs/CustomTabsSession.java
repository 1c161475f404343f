/*
 * Pairs a callback with the component name of its service; the binder is fetched from the callback
 * on each getBinder call and not kept.
 */
package android.support.customtabs;

import android.content.ComponentName;
import android.os.IBinder;

public final class CustomTabsSession {
  private ComponentName componentName;
  private ICustomTabsCallback callback;

  CustomTabsSession(ICustomTabsCallback callback, ComponentName componentName) {
    this.callback = callback;
    this.componentName = componentName;
  }

  IBinder getBinder() {
    return callback.asBinder();
  }

  ComponentName getComponentName() {
    return componentName;
  }
}
