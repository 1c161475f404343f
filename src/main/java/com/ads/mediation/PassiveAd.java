package com.ads.mediation;

import android.app.Activity;
import android.view.View;

/**
 * A full-screen ad: it has no view of its own and counts as shown once show() was called.
 */
public abstract class PassiveAd implements AdWrapper {
    protected boolean shown;

    public void showInActivity(Activity activity) {
        show();
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void destroy() {
    }

    @Override
    public boolean isShown() {
        return shown;
    }

    @Override
    public void onEventCode(int eventCode) {
    }

    @Override
    public void onDismissed() {
    }
}
