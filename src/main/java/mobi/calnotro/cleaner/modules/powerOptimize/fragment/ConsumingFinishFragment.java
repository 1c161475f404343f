/*
 * Shows the end screen of the power-saving flow, then calls back to its host. The screen displays
 * either a time built from the given hours and minutes, or a fixed string when showEmptyMessage is
 * set. newInstance writes all state straight into fields. onCreateView binds the four views, and
 * onViewCreated calls showResult, which needs those views and getView() to be non-null. After the
 * first layout pass the views fade and scale in, and 1.5 seconds later finishListener.onFinished
 * runs if a listener was given.
 */
package mobi.calnotro.cleaner.modules.powerOptimize.fragment;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.mediation.Logger;
import com.ads.mediation.BaseFragment;
import com.ads.mediation.DisplayUtils;
import androidx.core.view.ViewCompat;

import mobi.calnotro.cleaner.util.FontUtil;
import mobi.calnotro.space.boost.cleaner.R;

public class ConsumingFinishFragment extends BaseFragment {

    /**
     * When true, showResult hides the subtitle and shows a fixed string resource in place of the
     * time figure.
     */
    private boolean showEmptyMessage;
    private ImageView iconView;
    private ImageView badgeView;
    private TextView subtitleView;
    private TextView timeView;
    View rootView;

    /**
     * Whole hours and leftover minutes to display; an hours value of 0 makes showResult use the
     * minutes-only format.
     */
    private int hours;
    private int minutes;
    private FinishListener finishListener;


    /**
     * The listener may be null; the delayed callback in showResult checks for that before calling
     * it.
     */
    public static ConsumingFinishFragment newInstance(boolean  showEmptyMessage, int hours, int minutes, FinishListener listener) {
        ConsumingFinishFragment fragment = new ConsumingFinishFragment();

        fragment.finishListener = listener;
        fragment.hours = hours;
        fragment.minutes = minutes;
        fragment.setFragmentName("ConsumingFinishFragment");
        fragment.showEmptyMessage = showEmptyMessage;

        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.cl, container, false);
        bindViews(rootView);
        Logger.logValues(new Object[]{"myfragment", "ConsumingFinishFragment onCreateView"});
        return rootView;
    }

    private void bindViews(View rootView) {
        iconView = rootView.findViewById(R.id.ww);
        badgeView = rootView.findViewById(R.id.wx);
        subtitleView = rootView.findViewById(R.id.d5);
        timeView = rootView.findViewById(R.id.pe);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // showResult runs here, not in onCreateView, because it reads getView(), which only
        // returns this root once onCreateView has returned.
        showResult();
        Logger.logValues(new Object[]{"myfragment", "ConsumingFinishFragment onViewCreated"});
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.logValues(new Object[]{"myfragment", "ConsumingFinishFragment onDestroyView"});
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logValues(new Object[]{"myfragment", "ConsumingFinishFragment onDestroy"});
    }

    public void showResult() {

        timeView.setTypeface(FontUtil.getTypeface());

        if (this.showEmptyMessage) {
            subtitleView.setVisibility(View.GONE);

            timeView.setText(R.string.cz);

        } else {
            SpannableString spanStr;
            // Example: hours 0 and minutes 25 give "25 MIN". The span runs from index 3 to the
            // end, so only "MIN" is drawn at 15 dp and the number keeps the TextView's own size.
            if (this.hours == 0) {
                String tmp = minutes + " MIN";
                int start = tmp.indexOf("MIN");
                spanStr = new SpannableString(tmp);
                spanStr.setSpan(new AbsoluteSizeSpan(DisplayUtils.dpToPx(getContext(), 15)), start, tmp.length(), 0);
            } else {
                // Example: 2 h 5 min gives "2 H 5 MIN ". "H" at index 2 gets a one-character 15 dp
                // span, and the second span runs from "MIN" at index 6 through the trailing space.
                String tmp = hours + " H " + minutes + " MIN ";
                int h = tmp.indexOf("H");
                int m = tmp.indexOf("MIN");
                spanStr = new SpannableString(tmp);
                spanStr.setSpan(new AbsoluteSizeSpan(DisplayUtils.dpToPx(getContext(), 15)), h, h + 1, 0);
                spanStr.setSpan(new AbsoluteSizeSpan(DisplayUtils.dpToPx(getContext(), 15)), m, tmp.length(), 0);
            }
            timeView.setText(spanStr);
        }


        // Waits for the first global layout before setting the start values. The listener then
        // removes itself, so later layout passes don't restart the animation or post a second
        // callback.
        getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // All four views start fully transparent, and the two images also start at zero
                // scale so they grow in.
                iconView.setAlpha(0f);
                iconView.setScaleX(0f);
                iconView.setScaleY(0f);
                badgeView.setAlpha(0f);
                badgeView.setScaleX(0f);
                badgeView.setScaleY(0f);

                subtitleView.setAlpha(0f);
                timeView.setAlpha(0f);

                // Only the icon overshoots slightly past full size before settling; the other
                // three use the default interpolator over the same 500 ms.
                ViewCompat.animate(iconView).alpha(1f).scaleX(1f).scaleY(1f).setDuration(500).setInterpolator(new OvershootInterpolator(1.2f)).start();
                ViewCompat.animate(badgeView).alpha(1f).scaleX(1f).scaleY(1f).setDuration(500).start();
                ViewCompat.animate(subtitleView).alpha(1f).setDuration(500).start();
                ViewCompat.animate(timeView).alpha(1f).setDuration(500).start();
                // The 1500 ms delay lets the 500 ms animations finish and leaves the result on
                // screen for about a second before the listener is told.
                getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (finishListener != null) {
                            finishListener.onFinished();
                        }
                    }
                }, 1500);
            }
        });
    }

    /**
     * Fired once per showResult call, from a runnable posted to the root view, so it runs on the
     * main thread.
     */
    public interface FinishListener {
        void onFinished();
    }

}
