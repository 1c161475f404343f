/*
 * Shows one recommendation card on the main page, either for large files or for the app manager,
 * and reports to a CarouselListener when the card is ready. Each onResume reads the recommend
 * config and picks a mode from times stored in Prefs. It rebuilds the card only when that mode
 * differs from the one already shown. The app manager card gets its totals from SizeTask and
 * SizeCallback on the io scheduler and fills the views on the main thread. The scan card uses the
 * groups JunkManager already holds. In both cases onReady(false) comes first, and onReady(true)
 * follows at least two seconds after the build began.
 */
package mobi.calnotro.cleaner.modules.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ads.mediation.BaseFragment;
import com.ads.mediation.JunkManager;
import com.ads.mediation.Prefs;
import com.ads.mediation.SizeFormatter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Random;

import mobi.appmanager.library.ui.main.AppManagerActivity;
import mobi.calnotro.cleaner.config.ConfigFacade;
import mobi.calnotro.cleaner.config.bean.AppConfig;
import mobi.calnotro.cleaner.modules.storage.StorageActivity.JunkGroup;
import mobi.calnotro.cleaner.util.AppUtils;
import mobi.calnotro.cleaner.util.TimeUtil;
import mobi.calnotro.space.boost.cleaner.R;
import mobi.supo.cleaner.bigfilemanager.ui.BigFileActivity;

public class CarouselFragment extends BaseFragment {

    private TextView titleText;
    private TextView valueText;
    private TextView subtitleText;
    private TextView actionButton;
    private CarouselFragment.CarouselListener listener;
    /**
     * -1 means no card is built; 0 and 1 match the values pickCarouselMode returns. Keeping the
     * last mode lets onResume skip rebuilding a card that hasn't changed.
     */
    private int currentMode = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cv, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The views must be bound here, since onResume writes to them as soon as a card is due.
        bindViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppConfig.Recommend rec = ConfigFacade.getInstance().getAppConfig().getRecommend();
        // Disabling the recommendation reports not-ready and forgets the card, so enabling it
        // again rebuilds the card and reports ready.
        if (!rec.enable) {
            currentMode = -1;
            if (listener != null) {
                listener.onReady(false);
            }
            return;
        }

        // An unchanged mode leaves the card and the listener alone, so resuming with the same card
        // due sends no callbacks at all.
        int mode = pickCarouselMode(rec);
        if (currentMode != mode) {
            currentMode = mode;
            if (this.listener != null) {
                listener.onReady(false);
            }

            switch (currentMode) {
                // Reached when a card was shown before but none is due now; the listener then
                // hears not-ready twice, once above and once here.
                case -1:
                    if (this.listener != null) {
                        listener.onReady(false);
                    }
                    break;
                case 0:
                    showScanCard();
                    AppUtils.logEventWithValue("Show_Mainpage_Carousel", "0");
                    break;
                case 1:
                    showAppManagerCard();
                    AppUtils.logEventWithValue("Show_Mainpage_Carousel", "1");
                    break;
            }
        }
    }

    /**
     * Every callback checks for null, so ready changes made before a listener is set go
     * unreported.
     */
    public void setListener(CarouselFragment.CarouselListener listener) {
        this.listener = listener;
    }

    // Returns 0 for the big file card, 1 for the app manager card, -1 for none.
    private int pickCarouselMode(AppConfig.Recommend rec) {
        long bigFileShowTime = Prefs.getLong("rec_big_file_show_time", 0);
        long amUseTime = Prefs.getLong("am_last_use_time", 0);

        long currentTime = System.currentTimeMillis();

        // A card is due once interval days have passed since its stored time and its config flag
        // is on. For example, with interval 3, a stored time of day 10 becomes due on day 13, and
        // a stored time of 0 is due at once.
        boolean bigFileAvailable = (currentTime - bigFileShowTime) >= rec.interval * DateUtils.DAY_IN_MILLIS && rec.bigFile;
        boolean appManagerAvailable = (currentTime - amUseTime) >= rec.interval * DateUtils.DAY_IN_MILLIS && rec.appManager;

        // When both are due, the older stored time wins: big file shown on day 10 and app manager
        // used on day 8 gives 1.
        if (bigFileAvailable && appManagerAvailable) {
            long earlierTime = Math.min(bigFileShowTime, amUseTime);

            Random random = new Random();

            if (bigFileShowTime == amUseTime) {
                // Equal times, such as both still at the default 0, keep the card already shown so
                // it doesn't flip on every resume; only with no card is one chosen at random.
                return currentMode == -1 ? random.nextInt(2) : currentMode;
            } else if (earlierTime == bigFileShowTime) {
                return 0;
            } else if (earlierTime == amUseTime) {
                return 1;
            } else {
                return random.nextInt(2);
            }
        } else if (bigFileAvailable) {
            return 0;
        } else if (appManagerAvailable) {
            return 1;
        } else {
            return -1;
        }
    }

    private void showAppManagerCard() {
        final long startTime = System.currentTimeMillis();
        // A new SizeTask is made for each build because its counters start at zero and are filled
        // by this one subscription.
        Observable.create(new SizeTask(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long[]>() {
                    @Override
                    public void accept(Long[] pair) throws Exception {
                        // Sizing may end after the fragment has left its activity.
                        if (!isAdded()) {
                            return;
                        }
                        // Index 0 holds the number of records and index 1 the summed bytes, as
                        // SizeCallback builds the array.
                        long count = pair[0];
                        long size = pair[1];

                        valueText.setTextColor(ContextCompat.getColor(getContext(), R.color.f3));
                        // A zero count or a zero total falls back to the generic text and the
                        // other button label.
                        if (count > 0 && size > 0) {
                            titleText.setText(Html.fromHtml(getString(R.string.my, count)));
                            valueText.setText(SizeFormatter.formatSize(size));
                            subtitleText.setText(R.string.mz);
                            actionButton.setText(R.string.n5);
                        } else {
                            titleText.setText(R.string.n2);
                            valueText.setText(R.string.bd);
                            subtitleText.setText(R.string.mz);
                            actionButton.setText(R.string.ee);
                        }
                        actionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(getContext(), AppManagerActivity.class));
                                AppUtils.logEventWithValue("Click_Mainpage_Carousel", "1");
                            }
                        });

                        //控制等待
                        long elapsedTime = System.currentTimeMillis() - startTime;
                        // Sizing that took 500 ms leaves a delay of 1500 ms; sizing that took
                        // longer than 2000 ms gives a negative delay, which is clamped to 0 so
                        // ready fires at once.
                        long delay = 2000L - elapsedTime;
                        actionButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onReady(true);
                                }
                            }
                        }, delay > 0 ? delay : 0);
                    }
                });
    }

    private void showScanCard() {
        List<JunkGroup> junkGroups = JunkManager.getInstance().getResult().getGroups();

        // Sums the sizes of every group in JunkManager's current result.
        long size = 0;
        for (JunkGroup group : junkGroups) {
            size += group.getSize();
        }

        long scanTime = Prefs.getLong("last_scan_time", 0);
        valueText.setTextColor(ContextCompat.getColor(getContext(), R.color.f3));
        // The count and size appear only when the last scan time passes TimeUtil.isRecent, so an
        // old result shows the fallback text even when groups remain.
        if (junkGroups.size() > 0 && size > 0 && TimeUtil.isRecent(scanTime)) {
            titleText.setText(Html.fromHtml(getString(R.string.n0, junkGroups.size())));
            valueText.setText(SizeFormatter.formatSize(size));
            subtitleText.setText(R.string.n1);
            actionButton.setText(R.string.n5);
        } else {
            titleText.setText(R.string.n2);
            valueText.setText(R.string.jc);
            subtitleText.setText(R.string.n1);
            actionButton.setText(R.string.ee);
        }

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), BigFileActivity.class));
                AppUtils.logEventWithValue("Click_Mainpage_Carousel", "0");
            }
        });
        // A fixed 2000 ms here, since this card does no timed work before it is filled.
        actionButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onReady(true);
                }
            }
        }, 2000L);
    }

    private void bindViews(View view) {
        titleText = view.findViewById(R.id.vs);
        valueText = view.findViewById(R.id.vt);
        subtitleText = view.findViewById(R.id.vu);
        actionButton = view.findViewById(R.id.e2);
    }

    /**
     * Receives false before a card is rebuilt or when none is due, and true once a card has been
     * filled and its wait has passed.
     */
    public interface CarouselListener {
        void onReady(boolean animate);
    }
}
