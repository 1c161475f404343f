package mobi.calnotro.cleaner.modules.floatingBall;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ads.mediation.DisplayUtils;

import mobi.calnotro.space.boost.cleaner.R;

/**
 * Shown while the ball is dragged: the drop area at the bottom of the screen that switches the
 * ball off.
 */
public class FloatingBallDragView extends FrameLayout {

    public FloatingBallDragView(Context context) {
        super(context);
        Point screen = DisplayUtils.getScreenSize();
        TextView dropArea = new TextView(context);
        dropArea.setText(R.string.ball_drop);
        dropArea.setTextColor(Color.WHITE);
        dropArea.setGravity(Gravity.CENTER);
        dropArea.setBackgroundColor(getResources().getColor(R.color.bn));
        addView(dropArea, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(screen.y / 5, 1), Gravity.BOTTOM));
    }
}
