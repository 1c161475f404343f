/*
 * Shows device storage use on the main page through a free-against-used text, a percent text, a
 * circular progress ring and a particle view. On each resume it animates values from BoostStats
 * over 1500 ms and repeats this every 5 seconds until pause disposes the timer. When the ring
 * finishes, an icon pulses in a shrink-and-grow loop that runs while the fragment is started, and
 * a second icon appears when use is above 80 percent. Tapping the storage row opens
 * StorageActivity with source "Main".
 */
package mobi.calnotro.cleaner.modules.main;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import android.animation.AnimatorListenerAdapter;
import com.ads.mediation.BaseFragment;
import com.ads.mediation.BoostStats;
import com.ads.mediation.Logger;
import com.ads.mediation.SizeFormatter;
import com.ads.mediation.StorageInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import mobi.calnotro.cleaner.modules.main.view.MainParticleView;
import mobi.calnotro.cleaner.modules.storage.StorageActivity;
import mobi.calnotro.cleaner.util.FontUtil;
import mobi.calnotro.cleaner.view.CircleProgressView;
import mobi.calnotro.cleaner.view.PercentTextView;
import mobi.calnotro.cleaner.view.ProportionTextView;
import mobi.calnotro.space.boost.cleaner.R;

public class StorageSummaryFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout storageRow;
    private CircleProgressView progressView;
    private PercentTextView percentText;
    private ImageView doneIcon;
    private TextView titleLabel;
    private TextView subtitleLabel;
    private ProportionTextView proportionText;
    private MainParticleView particleView;
    private ImageView pulseIcon;
    /**
     * Both sets are created once in onCreate and reused by every playPulse, so their started or
     * running state tells whether a loop is already going.
     */
    private AnimatorSet pulseIn;
    private AnimatorSet pulseOut;

    /**
     * Replaced on each resume and disposed on pause.
     */
    private Disposable updateTimer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pulseIn = new AnimatorSet();
        pulseOut = new AnimatorSet();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr, container, false);
    }

    private void bindViews(View root) {
        storageRow = root.findViewById(R.id.v3);
        progressView = root.findViewById(R.id.uy);
        particleView = root.findViewById(R.id.p_);
        pulseIcon = root.findViewById(R.id.jw);
        percentText = root.findViewById(R.id.v0);
        doneIcon = root.findViewById(R.id.uz);
        titleLabel = root.findViewById(R.id.vv);
        subtitleLabel = root.findViewById(R.id.a0g);
        proportionText = root.findViewById(R.id.v1);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        bindViews(view);

        percentText.setTypeface(FontUtil.getTypeface());
        storageRow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.v3) {
            getActivity().startActivity(new Intent(getActivity(), StorageActivity.class)
                    .putExtra("source", "Main"));
        }
    }

    private void updateStorage(final StorageInfo storage, long duration) {
        // A null reading leaves every view as it was.
        if (null == storage) {
            return;
        }

        // Both amounts use the unit picked for used bytes, so free and used appear on the same
        // scale even when free is much smaller.
        String unit = SizeFormatter.unit(storage.usedBytes);

        // The first animated value comes from free bytes and the second from used bytes.
        float freeValue = SizeFormatter.valueIn(storage.freeBytes, unit);
        float usedValue = SizeFormatter.valueIn(storage.usedBytes, unit);
        proportionText.setUnits(unit, unit);
        proportionText.animateValues(freeValue, usedValue, duration);
        percentText.animatePercent(storage.getPercent(), duration, false);
        // getPercent is treated as 0 to 100 and scaled to 0 to 1 for the ring; for example, 75
        // becomes 0.75.
        progressView.animateProgress(storage.getPercent() * 1.0f / 100, duration, true, new ProgressCallback() {
            @Override
            public void onFinished() {
                playPulse();
                // The icon shows only above 80, so 81 shows it and exactly 80 hides it; it is
                // rechecked on every refresh.
                doneIcon.setVisibility(storage.getPercent() > 80 ? View.VISIBLE : View.GONE);
            }
        });
    }

    public interface ProgressCallback {
        void onFinished();
    }

    private void playPulse() {
        // The 5-second refresh calls this again each time the ring finishes, so a loop that is
        // running or waiting out its start delay is left alone rather than stacked.
        if (pulseIn.isStarted() || pulseIn.isRunning()
                || pulseOut.isStarted() || pulseOut.isRunning()) {
            return;
        }

        // Each half scales the icon between 100 and 90 percent on both axes over 1000 ms.
        ObjectAnimator scaleXIn = ObjectAnimator.ofFloat(pulseIcon, "scaleX", 1.0f, 0.9f);
        ObjectAnimator scaleYIn = ObjectAnimator.ofFloat(pulseIcon, "scaleY", 1.0f, 0.9f);

        ObjectAnimator scaleXOut = ObjectAnimator.ofFloat(pulseIcon, "scaleX", 0.9f, 1.0f);
        ObjectAnimator scaleYOut = ObjectAnimator.ofFloat(pulseIcon, "scaleY", 0.9f, 1.0f);

        pulseIn.playTogether(scaleXIn, scaleYIn);
        pulseIn.setDuration(1000);
        pulseOut.playTogether(scaleXOut, scaleYOut);
        pulseOut.setDuration(1000);

        pulseIn.start();

        // The end of the X animator stands for the whole half, because both axes share one
        // duration; new animators are built on each call, so listeners don't pile up.
        scaleXIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the fragment is stopped or detached, the loop stops instead of restarting on
                // a view that is no longer shown; the cancel in onStop ends here too, and the
                // refresh in onResume starts the loop again.
                if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    return;
                }
                pulseOut.start();
            }
        });

        scaleXOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    return;
                }
                // From the second round on, a 1000 ms pause follows each grow before the next
                // shrink, and the delay stays set on pulseIn for later calls.
                pulseIn.setStartDelay(1000);
                pulseIn.start();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        particleView.startParticles();
        // Runs once at once, because interval first emits only after 5 seconds.
        updateStorage(BoostStats.getStorageInfo(), 1500);
        // interval ticks on RxJava's computation scheduler, so each tick moves to the main thread
        // before it touches views.
        updateTimer = Observable.interval(5L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        Logger.debug("update Storage size");
                        updateStorage(BoostStats.getStorageInfo(), 1500);
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Disposing the timer stops refreshes while paused; the next resume starts a new timer.
        particleView.stopParticles();
        if (updateTimer != null) {
            updateTimer.dispose();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling both sets ends the pulse loop, and playPulse can start it again after a later
        // refresh.
        if (null != pulseIn) {
            pulseIn.cancel();
        }

        if (null != pulseOut) {
            pulseOut.cancel();
        }
    }
}
