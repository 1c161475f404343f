/*
 * Drives the scanning screen: a battery icon, an estimated-time text and three custom animation
 * views. On view creation it picks the icon from the current battery level and writes the
 * remaining time into the first running animation. setCheckResult stores the BatteryInfo and
 * starts the second running animation. onStageStart stops that animation and plays the scan over
 * the given apps, then the end animation. After that the icon starts cycling and the result view
 * shows the check time. onDestroyView stops the first running and result animations and cancels
 * the icon loop.
 */
package mobi.calnotro.cleaner.modules.powerOptimize.fragment;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.ads.mediation.AppPowerInfo;
import com.ads.mediation.BatteryInfo;
import com.ads.mediation.BaseFragment;
import com.ads.mediation.DisplayUtils;

import java.util.List;

import mobi.calnotro.cleaner.MainApp;
import mobi.calnotro.cleaner.modules.powerOptimize.views.LayoutCheckResultAnim;
import mobi.calnotro.cleaner.modules.powerOptimize.views.LayoutCheckRunningAnim1;
import mobi.calnotro.cleaner.modules.powerOptimize.views.LayoutCheckRunningAnim2;
import mobi.calnotro.cleaner.util.AppInitializer;
import mobi.calnotro.space.boost.cleaner.R;

public class PowerScanningFragment extends BaseFragment implements mobi.calnotro.cleaner.modules.powerOptimize.fragment.PowerStageListener {

    private LayoutCheckRunningAnim1 firstRunningAnim;
    private LayoutCheckRunningAnim2 secondRunningAnim;
    private LayoutCheckResultAnim resultAnim;
    private ImageView iconView;

    /**
     * Five icon frames ordered by battery band, lowest band first; updateEstimatedTime picks one
     * by level and the loop animator cycles through all of them.
     */
    private int[] iconResIds = {R.drawable.jz, R.drawable.k0, R.drawable.k1, R.drawable.k2, R.drawable.k3};
    private BatteryInfo checkResult;
    private int gainedMinutes;
    /**
     * Created lazily by startIconAnimation and set back to null in onDestroyView, so a recreated
     * view can start a fresh loop.
     */
    private ValueAnimator loopAnimator;
    private Handler handler = new Handler(Looper.getMainLooper());


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cu, container, false);
        bindViews(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        updateEstimatedTime();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        firstRunningAnim.stop();
        resultAnim.stop();

        if (loopAnimator != null) {
            loopAnimator.cancel();
            loopAnimator = null;
        }
    }

    /**
     * Sent by the consuming fragment once its app list is loaded; the second animation that
     * setCheckResult started is stopped before the scan begins.
     */
    @Override
    public void onStageStart(List<AppPowerInfo> list) {
        /**
         * 第一个扫描过程开始
          */
        secondRunningAnim.stop();

        // 800 is passed through to playScan. The end animation starts only from onScanned, and the
        // icon loop and result view start only from onEnded.
        firstRunningAnim.playScan(list, 800, new LayoutCheckRunningAnim1.ScanListener() {
            @Override
            public void onScanned() {
                firstRunningAnim.playEnd(new LayoutCheckRunningAnim1.EndListener() {
                    @Override
                    public void onEnded() {
                        startIconAnimation();
                        if (checkResult != null) {
                            // The first two entries of getCheckTime go to showResult in that
                            // order, and only when a BatteryInfo was set.
                            resultAnim.showResult(checkResult.getCheckTime().get(0), checkResult.getCheckTime().get(1));
                        }
                    }
                });

            }
        });
    }

    @Override
    public void onStageFinished() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void startIconAnimation() {

        // Only one loop animator is created per view; repeated calls leave the running one alone.
        if (loopAnimator == null) {
            // Animating 0 to 40 over 10 s gives 41 integer values, and i % 5 maps them onto the
            // frames. That makes eight full passes through the five icons, about a quarter second
            // per frame.
            loopAnimator = ValueAnimator.ofInt(0, 40);
            loopAnimator.setInterpolator(new LinearInterpolator());
            loopAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int i = (int) animation.getAnimatedValue();
                    iconView.setImageResource(iconResIds[i % 5]);
                }
            });

            // There is no repeat count, so the loop runs once for 10 s and stops on value 40,
            // which shows frame 0.
            loopAnimator.setDuration(10000L);
            loopAnimator.start();
        }
    }


    private void updateEstimatedTime() {

        // Levels fall into 20-point bands: 35 is in 21–40 and shows frame 1. A level of 0, or
        // anything above 80, falls through to the last branch and shows frame 4.
        int batLevel = MainApp.getBatteryInfo().getLevel();

        if (batLevel > 0 && batLevel <= 20) {
            iconView.setImageResource(iconResIds[0]);
        } else if (batLevel > 20 && batLevel <= 40) {
            iconView.setImageResource(iconResIds[1]);
        } else if (batLevel > 40 && batLevel <= 60) {
            iconView.setImageResource(iconResIds[2]);
        } else if (batLevel > 60 && batLevel <= 80) {
            iconView.setImageResource(iconResIds[3]);
        } else {
            iconView.setImageResource(iconResIds[4]);
        }


        // Index 0 is read as hours and index 1 as minutes; zero hours selects the minutes-only
        // text.
        List<Integer> timeList = MainApp.getBatteryInfo().getRemainingTime();

        if (timeList.get(0) == 0) {//分钟

            SpannableString spStr;
            // In the minutes-only case, Arabic locales take the unit text from R.string.c2 and
            // others use the literal MIN. In both cases the span shrinks just the unit to 8 dp.
            if (AppInitializer.isArabic(getContext())) {
                String tmp = getString(R.string.qb, timeList.get(1) + getString(R.string.c2));
                int start = tmp.indexOf(getString(R.string.c2));
                spStr = new SpannableString(tmp);
                spStr.setSpan(new AbsoluteSizeSpan(DisplayUtils.dpToPx(getContext(), 8)), start, start + getString(R.string.c2).length(), 0);
            } else {

                // Example: 45 minutes gives the argument "45MIN". indexOf finds the first MIN in
                // the formatted text, and the 3-character span covers exactly that word.
                String tmp = getString(R.string.qb, timeList.get(1) + "MIN");
                spStr = new SpannableString(tmp);
                int sIndex = tmp.indexOf("MIN");
                spStr.setSpan(new AbsoluteSizeSpan(DisplayUtils.dpToPx(getContext(), 8)), sIndex, sIndex + 3, 0);
            }

            firstRunningAnim.setEstimated(spStr);
        } else {

            SpannableString spStr;
            if (AppInitializer.isArabic(getContext())) {

                // Hours and minutes are joined with one-letter suffixes. The two 8 dp spans are
                // then placed wherever the R.string.c2 and R.string.c1 texts first occur in the
                // result.
                String tmp = getString(R.string.qb, timeList.get(0) + "س"
                        + timeList.get(1) + "د");
                spStr = new SpannableString(tmp);

                int sIndex = tmp.indexOf(getString(R.string.c2));
                spStr.setSpan(new AbsoluteSizeSpan(DisplayUtils.dpToPx(getContext(), 8)), sIndex, sIndex + getString(R.string.c2).length(), 0);

                sIndex = tmp.indexOf(getString(R.string.c1));
                spStr.setSpan(new AbsoluteSizeSpan(DisplayUtils.dpToPx(getContext(), 8)), sIndex, sIndex + getString(R.string.c1).length(), 0);
            } else {

                // Example: 3 h 20 min gives the argument "3H20MIN". The first H and the first MIN
                // in the formatted text each get an 8 dp span.
                String tmp = getString(R.string.qb, timeList.get(0) + "H"
                        + timeList.get(1) + "MIN");
                spStr = new SpannableString(tmp);
                int hIndex = tmp.indexOf("H");
                int mIndex = tmp.indexOf("MIN");
                spStr.setSpan(new AbsoluteSizeSpan(DisplayUtils.dpToPx(getContext(), 8)), hIndex, hIndex + 1, 0);
                spStr.setSpan(new AbsoluteSizeSpan(DisplayUtils.dpToPx(getContext(), 8)), mIndex, mIndex + 3, 0);

            }

            firstRunningAnim.setEstimated(spStr);
        }
    }


    /**
     * Called from the parent's updateFragments after this view exists. The start is posted to the
     * view's message queue, so it runs on a later main-thread pass rather than inside this call.
     */
    public void setCheckResult(BatteryInfo result) {
        this.checkResult = result;

        if (this.checkResult != null) {
            secondRunningAnim.post(new Runnable() {
                @Override
                public void run() {
                    secondRunningAnim.start();
                }
            });

            // A null result leaves both the animation and gainedMinutes untouched.
            gainedMinutes = this.checkResult.getGainedMinutes();
        }

    }

    private void bindViews(View view) {

        iconView = view.findViewById(R.id.lo);
        firstRunningAnim = view.findViewById(R.id.ma);
        secondRunningAnim = view.findViewById(R.id.me);
        resultAnim = view.findViewById(R.id.m_);
    }
}
