/*
 * Keeps a separate header view, not added as a child, drawn over the top rows of an expandable
 * list. On every layout and scroll the first visible flat position is turned into a group and
 * child, the adapter picks a state for it and binds the header, and the header is placed at the
 * top or shifted up and faded as the next group pushes it. Drawing and touch are handled by hand
 * because the list does not know about the header. Touches that start on the header are consumed
 * and a release inside it toggles that group's selection.
 */
package mobi.calnotro.cleaner.junkclean.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that keeps the header of the group at the top pinned above the list.
 * The adapter, as HeaderViewProvider, says per row whether the header is hidden (0), shown (1) or
 * pushed up by the next group (2), and binds it. Tapping the pinned header toggles the selection
 * of its group.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    public interface HeaderViewProvider {
        int PINNED_HEADER_GONE = 0;
        int PINNED_HEADER_VISIBLE = 1;
        int PINNED_HEADER_PUSHED_UP = 2;

        int getPinnedHeaderState(int groupPosition, int childPosition);

        void configurePinnedHeader(View header, int groupPosition, int childPosition, int alpha);

        void setGroupState(int groupPosition, int state);

        int getGroupState(int groupPosition);

        void toggleGroupSelection(View header, int groupPosition);
    }

    /**
     * Measured, laid out and drawn by this class only; without it nothing is pinned.
     */
    private View headerView;
    /**
     * Null when the adapter does not implement HeaderViewProvider, which keeps the header hidden.
     */
    private HeaderViewProvider provider;
    private boolean headerVisible;
    private int headerWidth;
    private int headerHeight;
    /**
     * Group the header currently shows; -1 until a header has been configured.
     */
    private int headerGroup = -1;
    /**
     * True while a gesture that began on the header is in progress, so its later events stay with
     * the header.
     */
    private boolean headerTouched;
    /**
     * The caller's listener; this class registers itself with the base class and forwards to it.
     */
    private OnScrollListener scrollListener;

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
        // The override of setOnScrollListener only stores the caller's listener, so the base class
        // must be given this object through super.
        super.setOnScrollListener(this);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    public void setHeaderView(View view) {
        headerView = view;
        if (view != null) {
            // The header needs layout params before measureChild can measure it.
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter leaves provider null, so configureHeaderView hides the header.
        provider = adapter instanceof HeaderViewProvider ? (HeaderViewProvider) adapter : null;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // The header is not a child, so the list's own measuring skips it.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            headerView.layout(0, 0, headerWidth, headerHeight);
            // Binds the header for whatever row is now first, since a layout can change it without
            // a scroll.
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    /**
     * Binds and places the header for the row at the given flat position.
     */
    private void configureHeaderView(int position) {
        if (headerView == null || provider == null || getExpandableListAdapter() == null
                || getExpandableListAdapter().getGroupCount() == 0) {
            headerVisible = false;
            return;
        }
        // A group row has child -1; a negative group below hides the header.
        long packed = getExpandableListPosition(position);
        int group = getPackedPositionGroup(packed);
        int child = getPackedPositionChild(packed);
        if (group < 0) {
            headerVisible = false;
            return;
        }
        int state = provider.getPinnedHeaderState(group, child);
        // The adapter keeps the state per group.
        provider.setGroupState(group, state);
        headerGroup = group;
        switch (state) {
            case HeaderViewProvider.PINNED_HEADER_GONE:
                headerVisible = false;
                break;
            case HeaderViewProvider.PINNED_HEADER_VISIBLE:
                provider.configurePinnedHeader(headerView, group, child, 255);
                // Puts the header back at the top if an earlier push left it shifted.
                if (headerView.getTop() != 0) {
                    headerView.layout(0, 0, headerWidth, headerHeight);
                }
                headerVisible = true;
                break;
            case HeaderViewProvider.PINNED_HEADER_PUSHED_UP:
                View firstView = getChildAt(0);
                // Without a first row the header counts as not pushed: y 0 and alpha 255.
                int bottom = firstView != null ? firstView.getBottom() : headerHeight;
                int y;
                int alpha;
                if (bottom < headerHeight) {
                    y = bottom - headerHeight;
                    // E.g. header 60 px, row bottom 45 px: y = -15 and alpha = 255 * 45 / 60 =
                    // 191. The max(1, ...) avoids dividing by zero for a zero-height header.
                    alpha = 255 * (headerHeight + y) / Math.max(1, headerHeight);
                } else {
                    y = 0;
                    alpha = 255;
                }
                provider.configurePinnedHeader(headerView, group, child, alpha);
                if (headerView.getTop() != y) {
                    headerView.layout(0, y, headerWidth, headerHeight + y);
                }
                headerVisible = true;
                break;
            default:
                headerVisible = false;
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            // Drawn after the rows so it sits over them; drawChild works even though the header is
            // not a child.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (headerVisible && isEnabled()) {
            // Only the header's width and its current top and bottom are checked, since it is laid
            // out from x = 0.
            boolean inHeader = ev.getX() <= headerWidth && ev.getY() >= headerView.getTop() && ev.getY() <= headerView.getBottom();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A press on the header is consumed and the list never sees it; a press
                    // elsewhere goes on to the list.
                    headerTouched = inHeader;
                    if (inHeader) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (headerTouched) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (headerTouched) {
                        headerTouched = false;
                        // Lifting outside the header ends the gesture without toggling, but the
                        // event is still consumed.
                        if (inHeader && headerGroup >= 0) {
                            provider.toggleGroupSelection(headerView, headerGroup);
                            invalidate();
                        }
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (headerTouched) {
                        headerTouched = false;
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Rebinds the header on every scroll before the caller's listener hears of it.
        configureHeaderView(firstVisibleItem);
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
