package mobi.calnotro.cleaner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.calnotro.space.boost.cleaner.R;

/**
 * A feedback form row: a title (the choice made so far) and a red dot while a required choice is
 * still open.
 */
public class FeedBackItemView extends RelativeLayout {

    private TextView titleView;
    private View redPoint;

    public FeedBackItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.feedback_item_view, this, true);
        titleView = findViewById(R.id.feedback_item_title);
        redPoint = findViewById(R.id.feedback_item_dot);
    }

    public void setTitle(int titleRes) {
        titleView.setText(titleRes);
    }

    /**
     * The title text.
     */
    public String getTitle() {
        return titleView.getText().toString();
    }

    public void setRedPointVisible(boolean visible) {
        redPoint.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * True while the red dot shows, i.e. nothing has been chosen yet.
     */
    public boolean isNotSelected() {
        return redPoint.getVisibility() == View.VISIBLE;
    }

    public void setTitleSize(int sp) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }
}
