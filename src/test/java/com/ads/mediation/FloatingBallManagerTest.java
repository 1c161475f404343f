/*
 * Walks the floating ball through its whole cycle by reading the window manager's list of views:
 * adding the ball, a tap that opens the panel, the panel's boost button that swaps the panel for
 * the result view, a tap on the result that brings the ball back, and a drag to the bottom edge
 * that removes every window and turns the ball off. windows lists the classes of the views
 * currently added, and touch sends one MotionEvent straight to a view.
 */
package com.ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mobi.calnotro.cleaner.modules.floatingBall.FloatingBallActivityView;
import mobi.calnotro.cleaner.modules.floatingBall.FloatingBallAdView;
import mobi.calnotro.cleaner.modules.floatingBall.FloatingBallDragView;
import mobi.calnotro.cleaner.modules.floatingBall.FloatingBallView;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FloatingBallManagerTest {

    private static List<Class<?>> windows(Context context) {
        // Robolectric's shadow of the window manager keeps every view added through it, so a class
        // in this list stands for a window on screen.
        ShadowWindowManagerImpl wm = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        List<Class<?>> classes = new ArrayList<>();
        for (View view : wm.getViews()) {
            classes.add(view.getClass());
        }
        return classes;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and the last 0 is the meta state. The event is
        // recycled after delivery because obtain takes it from a pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void ballOpensThePanelBoostsAndIsSwitchedOffByDroppingIt() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        FloatingBallManager manager = FloatingBallManager.getInstance();

        manager.addWidgetView();
        assertTrue(windows(app).contains(FloatingBallView.class));
        assertTrue(manager.isWidgetVisible());
        // toast windows are refused to apps on Android 8 and later
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((WindowManager.LayoutParams) manager.getBallView().getLayoutParams()).type);

        // A tap hides the ball and opens the panel.
        FloatingBallView ball = manager.getBallView();
        // A down and an up at the same point with nothing in between count as a tap, not a drag.
        touch(ball, MotionEvent.ACTION_DOWN, 10, 100);
        touch(ball, MotionEvent.ACTION_UP, 10, 100);
        assertFalse(manager.isWidgetVisible());
        assertTrue(windows(app).contains(FloatingBallActivityView.class));

        // The panel's button boosts: the panel slides away and the result shows.
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : wm.getViews()) {
            // The boost button is found by position, as the second child of the panel's first
            // child, so changing the panel layout breaks this lookup.
            if (view instanceof FloatingBallActivityView) {
                ((android.view.ViewGroup) ((android.view.ViewGroup) view).getChildAt(0)).getChildAt(1).performClick();
            }
        }
        // One second of looper time lets the delayed switch from the panel to the result finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(windows(app).contains(FloatingBallActivityView.class));
        assertTrue(windows(app).contains(FloatingBallAdView.class));

        // A tap on the result closes it and brings the ball back.
        for (View view : wm.getViews()) {
            if (view instanceof FloatingBallAdView) {
                view.performClick();
            }
        }
        assertFalse(windows(app).contains(FloatingBallAdView.class));
        assertTrue(manager.isWidgetVisible());

        // Dragging shows the drop area; a drop at the bottom switches the ball off.
        Prefs.putBoolean("floating_ball_enabled", true);
        int height = DisplayUtils.getScreenSize().y;
        touch(ball, MotionEvent.ACTION_DOWN, 10, 100);
        // A move from y 100 to 5 px above the screen's bottom edge is a drag that reaches the drop
        // area.
        touch(ball, MotionEvent.ACTION_MOVE, 10, height - 5);
        assertTrue(windows(app).contains(FloatingBallDragView.class));
        touch(ball, MotionEvent.ACTION_UP, 10, height - 5);
        // The drop removes both the drag area and the ball window, leaving the list empty.
        assertEquals(new ArrayList<Class<?>>(), windows(app));
        assertFalse(Prefs.getBoolean("floating_ball_enabled", true));
        assertFalse(manager.isWidgetVisible());
    }
}
