package com.z.z;

import android.content.ComponentName;
import android.os.IBinder;
import android.support.customtabs.ICustomTabsCallback;

public final class y {
  private ComponentName componentName;
  private ICustomTabsCallback callback;

  y(ICustomTabsCallback callback, ComponentName componentName) {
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
