/*
 * A LinearLayout whose onInterceptTouchEvent returns true for every event, so each gesture goes to
 * this layout's own touch handling and taps on its child views have no effect.
 */
package mobi.calnotro.cleaner.modules.photomanager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class TouchLinearLayout extends LinearLayout {
    public TouchLinearLayout(Context context) {
        super(context);
    }

    public TouchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Keeps all touch events away from the children.
        return true;
    }
}
