/*
 * Runs the boosting step of phone boost. It totals the memory of the selected apps, kills those
 * apps on a background thread while a particle effect and a shake-and-countdown animation play,
 * then runs a chain of closing animations and reports back to the host. The app list and the
 * finish callback come in through setApps and setFinishCallback and must be set before the view is
 * created: onViewCreated already reads the list, and the last animation calls the callback without
 * a null check. Each stage starts the next from its end action: the shake set ends, the icon
 * slides away, three check icons pop in, everything fades, and onStepFinished is called.
 */
package mobi.calnotro.cleaner.modules.phoneBoost;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ads.mediation.AppEntry;
import com.ads.mediation.RecordStore;
import com.ads.mediation.RunningAppItem;
import com.ads.mediation.AppListProvider;
import android.animation.AnimatorListenerAdapter;
import com.ads.mediation.AppContext;
import com.ads.mediation.Logger;
import com.ads.mediation.BaseFragment;
import com.ads.mediation.BackgroundExecutor;
import com.ads.mediation.DisplayUtils;
import com.ads.mediation.SizeFormatter;
import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.List;

import mobi.calnotro.cleaner.util.AppUtils;
import mobi.calnotro.cleaner.util.SystemInfoUtils;
import mobi.calnotro.cleaner.util.FontUtil;
import mobi.calnotro.cleaner.view.ProportionTextView;
import mobi.calnotro.space.boost.cleaner.R;

public class KillFragment extends BaseFragment {
    private TextView countText;
    private TextView unitText;
    private TextView labelText;
    private TextView statusText;
    private ProportionTextView percentText;

    private ImageView centerIcon;
    private ParticleAnimView particleView;

    private ImageView stepIconOne;
    private ImageView stepIconTwo;
    private ImageView stepIconThree;

    private LinearLayout container;

    private BoosterPhoneActivity.StepCallback finishCallback;
    /**
     * Kept in a field so onDestroyView can stop the sequence.
     */
    private AnimatorSet animatorSet;
    /**
     * setApps swaps in the caller's list object itself, so both the totals and the background kill
     * loop read whatever that list holds when they run.
     */
    private List<RunningAppItem> apps = new ArrayList<>();

    private void bindViews(View itemView) {
        container = itemView.findViewById(R.id.wp);
        countText = itemView.findViewById(R.id.qb);
        unitText = itemView.findViewById(R.id.qc);
        labelText = itemView.findViewById(R.id.hp);
        statusText = itemView.findViewById(R.id.sz);
        percentText = itemView.findViewById(R.id.a1c);
        particleView = itemView.findViewById(R.id.bx);
        centerIcon = itemView.findViewById(R.id.si);
        stepIconOne = itemView.findViewById(R.id.d2);
        stepIconTwo = itemView.findViewById(R.id.d3);
        stepIconThree = itemView.findViewById(R.id.d4);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parentView, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.co, parentView, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views must be bound first, because showResults writes to them right away.
        bindViews(view);
        showResults();
        AppUtils.logEvent("Enter_PhoneBoost_Boosting");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Listeners are removed before cancel because cancelling fires onAnimationEnd, which would
        // otherwise run slideIconAway on a view that is being torn down.
        if (animatorSet != null && animatorSet.isStarted()) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            // Clears the target on the child animators so they drop their reference to centerIcon.
            animatorSet.setTarget(null);
        }
    }

    void setFinishCallback(BoosterPhoneActivity.StepCallback callback) {
        finishCallback = callback;
    }

    public void setApps(List<RunningAppItem> appsList) {
        apps = appsList;
    }

    private void showResults() {
        countText.setTypeface(FontUtil.getNumberTypeface());
        statusText.setTypeface(FontUtil.getTextTypeface());
        labelText.setTypeface(FontUtil.getTextTypeface());

        // Same sum as getTotalSelectedMemory: only selected apps count, and an empty list gives 0.
        long totalMemory = 0;
        for (int i = 0; i < apps.size(); i++) {
            if (apps.get(i).isSelected()) {
                totalMemory += apps.get(i).getSize();
            }
        }
        // The first part must parse as a number, because animateShakeAndCount later reads it back
        // from countText with Double.parseDouble.
        String[] memoryValues = SizeFormatter.splitSize(totalMemory);
        countText.setText(memoryValues[0]);
        unitText.setText(memoryValues[1]);

        // The 500 ms delay leaves layout time to run so the view bounds read below are real; the
        // activity check skips the work if the fragment was detached in the meantime.
        particleView.postDelayed(new Runnable() {
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                int offsetDp = 75;
                // The rectangle spans from 75 dp left of the icon to its horizontal centre, and
                // from 75 dp above to 75 dp below its bottom edge. The vertical edges are shifted
                // by particleView.getTop() into the particle view's own coordinates. For example,
                // with 75 dp equal to 150 px, icon left 300, right 500 and bottom 600, and
                // particle top 100, the rectangle is left 150, top 350, right 400, bottom 650.
                RectF sourceRect = new RectF(centerIcon.getLeft() - DisplayUtils.dpToPx(AppContext.getContext(), offsetDp),
                        centerIcon.getBottom() - DisplayUtils.dpToPx(AppContext.getContext(), offsetDp) - particleView.getTop(),
                        centerIcon.getLeft() + (centerIcon.getRight() - centerIcon.getLeft()) / 2,
                        centerIcon.getBottom() + DisplayUtils.dpToPx(AppContext.getContext(), offsetDp) - particleView.getTop());
                PointF targetPoint = new PointF(particleView.getWidth() / 2, particleView.getHeight() / 2);
                particleView.setBoundsAndTarget(sourceRect, targetPoint);
                // The kill work runs on another thread, so the countdown and the particles play
                // while the apps are being killed.
                killSelectedApps();
                animateShakeAndCount();
                particleView.start();
            }
        }, 500L);
    }

    /**
     * Integer percent of device RAM freed. For example, 300 MB selected out of 3000 MB gives 10;
     * fractions are cut off.
     */
    public int getBoostPercent() {
        long totalRam = SystemInfoUtils.getTotalMemory();
        long freedRam = getTotalSelectedMemory();
        return (int) (freedRam * 100f / totalRam);
    }

    public long getTotalSelectedMemory() {
        long total = 0;
        for (int i = 0; i < apps.size(); i++) {
            if (apps.get(i).isSelected()) {
                total += apps.get(i).getSize();
            }
        }
        return total;
    }

    /**
     * The loop runs on a BackgroundExecutor thread. Label updates are posted back to the main
     * thread, and the records are saved in one batch after every app has been visited.
     */
    private void killSelectedApps() {
        BackgroundExecutor.execute(new Runnable() {
            public void run() {
                List<AppEntry> appStats = new ArrayList<>();
                for (int i = 0; i < apps.size(); i++) {
                    final RunningAppItem app = apps.get(i);
                    if (!app.isSelected()) {
                        Logger.debug("Ignore: " + app);
                    } else {
                        Logger.debug("Kill: " + app);
                        AppListProvider.killProcess(app.packageName);
                        // Add the freed memory to the total already stored for this package
                        AppEntry record = new AppEntry();
                        record.setPackageName(app.packageName);
                        AppEntry existing = RecordStore.getInstance().getDao().find(app.packageName);
                        if (existing != null) {
                            // For example, 40 MB already stored plus 10 MB freed now is stored as
                            // 50 MB.
                            record.setSize(app.getSize() + existing.getSize());
                        } else {
                            record.setSize(app.getSize());
                        }
                        appStats.add(record);
                        particleView.post(new Runnable() {
                            public void run() {
                                // Skips the label update if the fragment was removed while the
                                // worker was still running.
                                if (!isAdded()) {
                                    return;
                                }
                                statusText.setText(getString(R.string.n4, app.packageName));
                            }
                        });
                    }
                    // The pause applies to every app, including skipped ones, so 50 apps take at
                    // least 800 ms.
                    SystemClock.sleep(16L);
                }
                RecordStore.getInstance().getDao().saveAll(appStats);
                statusText.post(new Runnable() {
                    public void run() {
                        statusText.setText("");
                    }
                });
            }
        });
    }

    private void animateShakeAndCount() {
        // Each shake pass moves through 12 keyframes in 500 ms. With a repeat count of 4 it plays
        // 5 times, 2500 ms in all, so it outlasts the 2000 ms countdown and sets when the whole
        // set ends.
        ObjectAnimator shakeX = ObjectAnimator.ofFloat(centerIcon, "translationX", new float[]{0.0f, 0.0f, 5.0f, -5.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 5.0f, -5.0f, 0.0f});
        shakeX.setDuration(500L);
        ObjectAnimator shakeY = ObjectAnimator.ofFloat(centerIcon, "translationY", new float[]{0.0f, 5.0f, -5.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 5.0f, -5.0f, 0.0f, 0.0f});
        shakeY.setDuration(500L);

        // Takes the displayed size number and cuts off its fraction, so "123.4" counts down from
        // 123 to 0.
        int startValue = (int) Double.parseDouble(countText.getText().toString());
        ValueAnimator countAnim = ValueAnimator.ofInt(startValue, 0);
        countAnim.setDuration(2000L);
        countAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                countText.setText(String.valueOf(animation.getAnimatedValue()));
            }
        });

        shakeX.setRepeatCount(4);
        shakeY.setRepeatCount(4);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(new Animator[]{shakeX, shakeY, countAnim});
        // On an AnimatorSet this interpolator applies to every child, so the countdown falls at an
        // even rate.
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                particleView.stop();
                slideIconAway();
            }
        });
        animatorSet.start();
    }

    private void slideIconAway() {
        // Moves the icon right and up by half of the particle width plus half of the icon width.
        // For example, (1000 + 200) / 2 = 600 px in each direction.
        int moveTo = (particleView.getWidth() + centerIcon.getWidth()) / 2;
        ViewCompat.animate(centerIcon).translationX(moveTo).translationY(-moveTo).setDuration(500L).withEndAction(new Runnable() {
            public void run() {
                showCheckIcons();
            }
        }).start();
    }

    /**
     * The check icons start invisible and at zero scale, then pop in 400 ms apart. The third one
     * finishes at 800 + 300 = 1100 ms and starts the fade-out.
     */
    private void showCheckIcons() {
        stepIconOne.setVisibility(View.VISIBLE);
        stepIconTwo.setVisibility(View.VISIBLE);
        stepIconThree.setVisibility(View.VISIBLE);
        stepIconOne.setAlpha(0.0f);
        stepIconTwo.setAlpha(0.0f);
        stepIconThree.setAlpha(0.0f);
        stepIconOne.setScaleX(0.0f);
        stepIconOne.setScaleY(0.0f);
        stepIconTwo.setScaleX(0.0f);
        stepIconTwo.setScaleY(0.0f);
        stepIconThree.setScaleX(0.0f);
        stepIconThree.setScaleY(0.0f);

        // Tension 1.5 makes each icon grow slightly past full size before it settles.
        ViewCompat.animate(stepIconOne).alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(300L).setInterpolator(new OvershootInterpolator(1.5f)).start();
        ViewCompat.animate(stepIconTwo).alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(300L).setStartDelay(400L).setInterpolator(new OvershootInterpolator(1.5f)).start();
        ViewCompat.animate(stepIconThree).alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(300L).setStartDelay(800L).setInterpolator(new OvershootInterpolator(1.5f)).withEndAction(new Runnable() {
            public void run() {
                hideCheckIconsAndFinish();
            }
        }).start();
    }

    private void hideCheckIconsAndFinish() {
        ViewCompat.animate(stepIconOne).alpha(0.0f).setDuration(300L).setStartDelay(200L).start();
        ViewCompat.animate(stepIconTwo).alpha(0.0f).setDuration(300L).setStartDelay(400L).start();
        ViewCompat.animate(stepIconThree).alpha(0.0f).setDuration(300L).setStartDelay(600L).start();
        // The whole fragment view starts fading after the three icons (delays 200, 400 and 600
        // ms). The step is reported finished only when this fade ends, at 1100 ms.
        ViewCompat.animate(getView()).alpha(0.0f).setDuration(300L).setStartDelay(800L).withEndAction(new Runnable() {
            public void run() {
                finishCallback.onStepFinished();
            }
        }).start();
    }
}
