/*
 * Draws the floating ball as a 48 dp round TextView showing the used-memory percent, and turns raw
 * touches into tap, drag and drop through FloatingBallManager. ACTION_DOWN records the raw touch
 * point and the window's position. ACTION_MOVE becomes a drag only past the system touch slop; it
 * then adds the drag view and moves the window by the finger's offset. ACTION_UP opens the panel
 * if there was no drag, switches the ball off when released in the bottom fifth, and otherwise
 * puts it on the nearer side.
 */
package mobi.calnotro.cleaner.modules.floatingBall;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.TextView;

import com.ads.mediation.AppContext;
import com.ads.mediation.DisplayUtils;
import com.ads.mediation.FloatingBallManager;
import com.ads.mediation.Prefs;

import mobi.calnotro.cleaner.util.SystemInfoUtils;
import mobi.calnotro.space.boost.cleaner.R;

/**
 * The ball: shows the used memory in percent. A tap opens the panel; a drag moves the ball and
 * shows the drop area, and a drop there switches the ball off.
 */
public class FloatingBallView extends TextView {
    private float downX;
    private float downY;
    private int startX;
    private int startY;
    /**
     * Reset on each down; on up it tells a tap from a drag.
     */
    private boolean dragging;

    public FloatingBallView(Context context) {
        super(context);
        int size = DisplayUtils.dpToPx(context, 48);
        setWidth(size);
        setHeight(size);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(getResources().getColor(R.color.cr));
        setBackground(circle);
        // Set once at construction; the text is not updated afterwards.
        setText(usedMemoryPercent() + "%");
    }

    static int usedMemoryPercent() {
        long total = SystemInfoUtils.getTotalMemory();
        // A total of zero or below returns 0 rather than dividing by zero.
        if (total <= 0) {
            return 0;
        }
        // Multiplies before dividing so integer division keeps the percent: total 4000 and
        // available 1000 give 100*3000/4000 = 75.
        return (int) (100 * (total - SystemInfoUtils.getAvailableMemory(AppContext.getContext())) / total);
    }

    /**
     * The drop area is the bottom fifth of the screen, where FloatingBallDragView draws it.
     */
    static boolean isInDropArea(float rawY) {
        Point screen = DisplayUtils.getScreenSize();
        // Matches the drag view's height of screen.y/5. With a screen 2000 px high, the limit is
        // 1600, so a release at 1700 counts as a drop.
        return rawY >= screen.y * 4 / 5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        FloatingBallManager manager = FloatingBallManager.getInstance();
        WindowManager.LayoutParams params = manager.getWidgetParams();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                // With no params, the start point stays at 0.
                startX = params == null ? 0 : params.x;
                startY = params == null ? 0 : params.y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Movement within the slop stays a tap, so a little jitter still opens the panel.
                if (!dragging && (Math.abs(event.getRawX() - downX) > slop || Math.abs(event.getRawY() - downY) > slop)) {
                    dragging = true;
                    manager.addDragView();
                }
                if (dragging && params != null) {
                    // Uses the start position plus the total offset, not step-by-step deltas, so
                    // truncation does not build up.
                    params.x = startX + (int) (event.getRawX() - downX);
                    params.y = startY + (int) (event.getRawY() - downY);
                    manager.updateLayoutParams(params);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    // The ball is hidden before the panel is added.
                    manager.setWidgetVisible(false);
                    manager.addActivityView();
                    return true;
                }
                // The drag view goes away in both release cases.
                manager.removeDragView();
                if (isInDropArea(event.getRawY())) {
                    // Records the ball as off under floating_ball_enabled before removing it.
                    Prefs.putBoolean("floating_ball_enabled", false);
                    manager.removeWidgetView();
                } else if (params != null) {
                    // Snaps back to the nearer side edge.
                    params.x = event.getRawX() < DisplayUtils.getScreenSize().x / 2f ? 0 : DisplayUtils.getScreenSize().x - getWidth();
                    // With a screen 1080 wide and a ball 144 wide, a release at x=700 is past 540,
                    // so x becomes 936.
                    manager.updateLayoutParams(params);
                }
                return true;
            default:
                // Other actions go to TextView's own handling.
                return super.onTouchEvent(event);
        }
    }
}
