/*
 * Holds one package name given at construction, read back through getPackageName.
 */
package com.ads.mediation;

import android.content.Context;

public class AppPackage {
    private String packageName;

    public AppPackage(Context context, String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
