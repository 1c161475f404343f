package mobi.calnotro.cleaner.modules.powerBoost;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.content.res.Resources;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ads.mediation.CardEvents;
import com.ads.mediation.Logger;

import org.greenrobot.eventbus.EventBus;

/**
 * Presses "Force stop" and then the confirmation "OK" on the settings page that ForceStopController
 * opened for its target app, and posts one CardEvents.ResultEvent per app: true when the app was
 * stopped, false when it was stopped already. Pages opened by anyone else are left alone.
 */
public class ForceStopService extends AccessibilityService {
    private static final String TAG = "SUPOAccessibilityService";
    private static final String SETTINGS_PACKAGE = "com.android.settings";

    private static volatile ForceStopService running;
    private static volatile String target;
    private boolean confirming;

    static boolean isRunning() {
        return running != null;
    }

    static void setTarget(String packageName) {
        target = packageName;
        if (running != null) {
            running.confirming = false;
        }
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        running = this;
        ForceStopController.onServiceReady();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        running = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (target == null) {
            return;
        }
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null) {
            root = event.getSource();
        }
        if (root == null) {
            return;
        }
        if (!confirming) {
            AccessibilityNodeInfo button = find(root, null, settingsLabel("force_stop", "Force stop"));
            if (button == null) {
                return;
            }
            if (!button.isEnabled()) {
                finish(false);
            } else if (click(button)) {
                confirming = true;
            }
        } else {
            AccessibilityNodeInfo ok = find(root, "android:id/button1", settingsLabel("dlg_ok", "OK"));
            if (ok != null && click(ok)) {
                finish(true);
            }
        }
    }

    private void finish(boolean stopped) {
        Logger.debug(TAG, target, "stopped:", stopped);
        target = null;
        confirming = false;
        EventBus.getDefault().post(new CardEvents.ResultEvent(stopped));
    }

    /** The settings app's own text for a label, so that any language matches. */
    private String settingsLabel(String name, String fallback) {
        try {
            Resources res = getPackageManager().getResourcesForApplication(SETTINGS_PACKAGE);
            int id = res.getIdentifier(name, "string", SETTINGS_PACKAGE);
            if (id != 0) {
                return res.getString(id);
            }
        } catch (Exception ignored) {
        }
        return fallback;
    }

    /** The first node, depth first, with the view id or exactly the text. */
    private static AccessibilityNodeInfo find(AccessibilityNodeInfo node, String viewId, String text) {
        if (node == null) {
            return null;
        }
        if (viewId != null && viewId.equals(node.getViewIdResourceName())) {
            return node;
        }
        CharSequence nodeText = node.getText();
        if (nodeText != null && nodeText.toString().trim().equalsIgnoreCase(text)) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo found = find(node.getChild(i), viewId, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the node or, where only its container takes clicks, the nearest clickable parent. */
    private static boolean click(AccessibilityNodeInfo node) {
        while (node != null && !node.isClickable()) {
            node = node.getParent();
        }
        return node != null && node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
    }
}
