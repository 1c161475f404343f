/*
 * Scans device storage for junk files, lets the user review the results by group, and then cleans
 * them with a chain of animations before opening a result screen. onCreate first checks when the
 * last clean happened and, if it was recent, hands straight off to StorageTransActivity. Otherwise
 * setupList builds the groups, starts a simulated progress bar and schedules a scan through
 * PulseCleanerService, whose ActivityScanCallback fills the groups and animates the running total.
 * When onScanFinished runs, it enables the list and, after its text animations, the clean button.
 * Tapping that button calls startCleaning and PulseCleanerService.cleanJunkItems, and the end of
 * the icon animation records the saved bytes and opens the result screen. The scanning and
 * cleaning flags, the groups list and savedSize/totalSize are the state these steps share.
 */
package mobi.calnotro.cleaner.modules.storage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.ads.mediation.AdManager;
import com.ads.mediation.AdContext;
import com.ads.mediation.AdSpec;
import com.ads.mediation.AdWrapper;
import com.ads.mediation.AppContext;
import com.ads.mediation.AppListProvider;
import com.ads.mediation.AsyncTaskBase;
import com.ads.mediation.BackgroundExecutor;
import com.ads.mediation.BaseActivity;
import com.ads.mediation.BoostStats;
import com.ads.mediation.DisplayUtils;
import com.ads.mediation.JunkItem;
import com.ads.mediation.JunkManager;
import com.ads.mediation.Logger;
import com.ads.mediation.Prefs;
import com.ads.mediation.SizeFormatter;
import com.ads.mediation.StorageStats;
import com.ads.mediation.ViewAnimatorHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import mobi.calnotro.cleaner.config.ConfigFacade;
import mobi.calnotro.cleaner.junkclean.JunkScanCallback;
import mobi.calnotro.cleaner.junkclean.PulseCleanerService;
import mobi.calnotro.cleaner.junkclean.ScanListener;
import mobi.calnotro.cleaner.junkclean.view.JunkCleanAdapter;
import mobi.calnotro.cleaner.junkclean.view.JunkView;
import mobi.calnotro.cleaner.junkclean.view.PinnedHeaderExpandableListView;
import mobi.calnotro.cleaner.util.AppUtils;
import mobi.calnotro.cleaner.util.FontUtil;
import mobi.calnotro.cleaner.util.JunkPathUtil;
import mobi.calnotro.cleaner.view.JunkCleanScanTextView;
import mobi.calnotro.space.boost.cleaner.R;

/**
 * Serves as the click listener for the clean button and as the callback handed to the adapter
 * through setCallback(this); updateSelectedSize is the ScanListener method it implements.
 */
public class StorageActivity extends BaseActivity implements View.OnClickListener, ScanListener {
    /**
     * Read from the launching intent, replaced by handleIntent only when a new non-null value
     * arrives, and forwarded to StorageTransActivity on both exit paths.
     */
    private String source;
    private Toolbar toolbar;
    private View headerView;
    private TextView sizeText, statusText, pathText, unitText;
    private ImageView iconView;
    private PinnedHeaderExpandableListView listView;
    /**
     * Positions are fixed by setupList and the scan callback writes to them by index: 0 cache, 1
     * apk, 2 residual, 3 log, and 4 ram only when needsRamClean was true.
     */
    private List<JunkGroup> groups = new CopyOnWriteArrayList<>();
    /**
     * Holds the 16 falling views from addJunkViews, keyed row * 4 + column so that
     * animateJunkViews can find them again by row.
     */
    private SparseArray<JunkView> junkViews = new SparseArray<>();
    private List<View> barViews = new ArrayList<>();
    private ProgressBar progressBar;
    private JunkCleanScanTextView progressText;
    private RelativeLayout barContainer, cleanButton;
    private View bottomView;
    private RelativeLayout junkArea, headerLayout;
    private View overlayView;
    private NestedScrollView scrollView;
    /**
     * Bytes selected for cleaning. onScanFinished sets it first and updateSelectedSize updates it
     * afterwards; startCleaning and the final animation listener read it.
     */
    private long savedSize = 0;

    private Handler handler;
    /**
     * Set by startScan so that onScanFinished can work out how long the scan took.
     */
    private long scanStartTime = 0;
    private JunkCleanAdapter adapter;
    /**
     * True from startScan until onScanFinished first runs. While it is set, the clean button stays
     * off and back cancels the scan.
     */
    private Boolean scanning = false;
    private ValueAnimator progressAnimator;
    /**
     * The pending single-item deletion started from the detail dialog. The dialog's cancel action
     * cancels it and clears this field.
     */
    private CleanTask cleanTask = null;
    /**
     * The most recently shown detail dialog; CleanTask dismisses it when its deletion finishes.
     */
    JunkDetailDialog dialog;
    /**
     * The one counter animation on sizeText. Code always cancels the running one before starting
     * another, so two counters never write the text at the same time.
     */
    private ValueAnimator totalAnimator;
    /**
     * Sum of all group sizes at the end of the scan, used as the denominator of the result
     * percentage.
     */
    private long totalSize = 0L;
    /**
     * Stays null until loadAppPackages finishes on its background thread.
     */
    private List<String> appPackages;
    private long lastSize = 0;
    /**
     * True from startCleaning until the icon animation ends; onClick and onBackPressed branch on
     * it.
     */
    private boolean cleaning = false;

    /**
     * Shared generator for the junk view sizes and placements; shuffledIndices and
     * animateJunkViews create their own.
     */
    Random random = new Random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before the interval check so that the shortcut path can forward it as well.
        source = getIntent().getStringExtra("source");

        // The interval is compared against a difference in milliseconds. For example, an interval
        // of 600000 with the last clean 300000 ms ago takes the shortcut.
        long junkFeatureInterval = ConfigFacade.getInstance().getAppConfig().getInterval().getJunkClean().getJunkCleanInterval();

        // With no stored time the default is 0, so the difference equals the current epoch time
        // and any ordinary interval leads to a scan.
        long lastTime = Prefs.getLong("junk_time", 0);

        if (System.currentTimeMillis() - lastTime < junkFeatureInterval) {
            // cleaned recently, go straight to the result
            AppUtils.logEvent("Clean_within_time");
            // The result screen is reached straight away here, so its ads are preloaded first and
            // resultPercent is passed as an empty string.
            AdManager.getInstance().preloadNative("result_native", new AdSpec(-1, 280));
            AdManager.getInstance().preloadBanner("app_banner");
            Intent intent = new Intent(this, StorageTransActivity.class);
            intent.putExtra("source", source);
            intent.putExtra("resultPercent", "");
            startActivity(intent);
            overridePendingTransition(0, 0);
            // finish() does not return from onCreate, so the layout and scan setup below still run
            // on this path.
            finish();
        } else {
            // last clean is older than the configured interval
            AppUtils.logEvent("Clean_timeout");
            AppUtils.logEvent("Enter_CleanRubbish_Scan");
        }

        // The content view has to be set before any findViewById call below.
        setContentView(R.layout.bk);

        toolbar = findViewById(R.id.il);
        toolbar.setTitle(getString(R.string.jg));
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setLogo(R.drawable.i4);
        setSupportActionBar(toolbar);
        // getSupportActionBar only returns the toolbar-backed bar after setSupportActionBar has
        // run.
        getSupportActionBar().setElevation(0);
        // View.setElevation exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0);
        }

        // Created on the main thread, so posted runnables run there. It is used for the delayed
        // path text during cleaning and for the delayed start of the icon animation.
        handler = new Handler();
        headerView = findViewById(R.id.nu);
        headerLayout = findViewById(R.id.wp);

        sizeText = findViewById(R.id.wq);
        sizeText.setTypeface(FontUtil.getTypeface());
        unitText = findViewById(R.id.u8);

        listView = findViewById(R.id.pm);

        // Direction 0 makes the list rows fade in while sliding in from one row width to the
        // right.
        listView.setLayoutAnimation(createLayoutAnimation(0));
        iconView = findViewById(R.id.f1);
        junkArea = findViewById(R.id.m1);
        barContainer = findViewById(R.id.a2_);

        statusText = findViewById(R.id.m2);
        pathText = findViewById(R.id.a1d);
        progressBar = findViewById(R.id.pc);
        progressText = findViewById(R.id.a06);

        cleanButton = findViewById(R.id.rw);
        scrollView = findViewById(R.id.th);

        overlayView = findViewById(R.id.j0);
        bottomView = findViewById(R.id.ez);
        // Has to run after every findViewById above, because it wires cleanButton, listView,
        // scrollView, headerLayout, overlayView and pathText, and it may start the scan.
        setupList();
        // Applies the launching intent after setup; it can replace source and logs a notification
        // click.
        handleIntent(getIntent());

        // load interstitial ad
        if (JunkPathUtil.isAccessible(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            AdWrapper interAd = AdContext.getInstance().getAd("result_int");
            if (interAd != null && !interAd.isLoaded()) {
                interAd.load();
            }
        } else {
            requestStoragePermission();
        }
    }

    /**
     * Every result arrives through ActivityScanCallback. onScanFinished acts only while scanning
     * is true, so repeated finish calls have no effect.
     */
    private void startScan() {
        PulseCleanerService.scheduleScanTask(new ActivityScanCallback());
        scanStartTime = System.currentTimeMillis();
        scanning = true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Ignores a null intent, and keeps the current source when the intent carries none.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        boolean isNotification = intent.getBooleanExtra("Notification", false);
        if (isNotification) {
            intent.getStringExtra("clickAction");
            AppUtils.logEvent("Click_Notification\u2014\u2014All");
        }
        String source = intent.getStringExtra("source");
        if (source != null) {
            this.source = source;
        }
    }

    /**
     * Decides whether setupList adds the fifth group, and onRamScanned relies on that choice.
     */
    public static boolean needsRamClean() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            return false;
        long lastCleanTime = Prefs.getLong("ram_junk_cleaned_time", 0);
        // True once 30 minutes have passed since the last RAM clean. On API 26 (Android 8.0) and
        // later this always returns false.
        return System.currentTimeMillis() - lastCleanTime > 30 * DateUtils.MINUTE_IN_MILLIS;
    }

    /**
     * Builds the groups and the list, starts the simulated progress, starts the scan when storage
     * is readable, and shows used and total storage. The clean button and the list stay disabled
     * until onScanFinished turns them on.
     */
    private void setupList() {
        cleanButton.setOnClickListener(this);
        cleanButton.setEnabled(false);

        // The order of these adds has to match the indexes used by ActivityScanCallback (0 to 4).
        groups.add(new JunkGroup(getString(R.string.bq)));
        groups.add(new JunkGroup(getString(R.string.ah)));
        groups.add(new JunkGroup(getString(R.string.bp)));
        groups.add(new JunkGroup(getString(R.string.n7)));
        if (needsRamClean()) {
            groups.add(new JunkGroup(getString(R.string.k3)));
        }

        // Inflated with the list as parent but not attached, so its layout params resolve while
        // the list manages it as a pinned header.
        View header = getLayoutInflater().inflate(R.layout.bn, listView, false);
        listView.setHeaderView(header);

        adapter = new JunkCleanAdapter(this, groups, listView);
        listView.setAdapter(adapter);
        // Disabled so that rows cannot be opened until the scan has finished.
        listView.setEnabled(false);

        adapter.setCallback(this);

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Guards the indexes because scan callbacks replace the item lists and CleanTask
                // removes from them. Returning false either way leaves the click unconsumed.
                if (groupPosition >= groups.size()) {
                    return false;
                }
                StorageActivity.JunkGroup group = groups.get(groupPosition);

                if (childPosition >= group.items.size()) {
                    return false;
                }
                JunkItem junkItem = group.items.get(childPosition);

                // Skips the dialog once the activity is finishing, since showing one on a closing
                // window can fail.
                if (!isFinishing()) {
                    showConfirmDialog(junkItem, groupPosition);
                }
                return false;
            }
        });

        // Simulated progress that is independent of the real scan. It stops at 75, and only
        // onScanFinished drives it to 100.
        startProgressAnimation();

        if (JunkPathUtil.isAccessible(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            startScan();
        }

        StorageStats stats = BoostStats.getStats();

        pathText.setText(SizeFormatter.formatSize(stats.used) + "/" + SizeFormatter.formatSize(stats.total));

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX,
                                       int oldScrollY) {
                // Fades the overlay as the header scrolls away. With a 400 px header and scrollY
                // 100, alpha is 0.25 and the overlay is set to 0.75. Ratios outside 0 to 1 leave
                // the last alpha in place.
                float alpha = scrollY * 1f / headerLayout.getHeight();
                if (alpha > 1 || alpha < 0) {
                    return;
                }
                overlayView.setAlpha(1 - alpha);
            }
        });
        // Starts the background load that showConfirmDialog later uses for the dialog's warning.
        loadAppPackages();
    }

    /**
     * Random.nextInt throws for a bound of 0 or less, and the grid offsets can be 0 on a small
     * area, so that case returns 0.
     */
    private int randomInt(int bound) {
        if (bound <= 0) {
            return 0;
        }
        return random.nextInt(bound);
    }

    /**
     * Lays out a 4 x 4 grid of randomly sized and jittered JunkViews plus four thin bars. It runs
     * after the icon fades in, when junkArea and barContainer already have their sizes.
     */
    private void addJunkViews() {
        int minSize = DisplayUtils.dpToPx(getApplicationContext(), 10);
        int maxSize = DisplayUtils.dpToPx(getApplicationContext(), 20);
        int iconPadding = DisplayUtils.dpToPx(getApplicationContext(), 30);
        int padding = maxSize * 2;

        // Each grid cell is a quarter of the area less 2 * maxSize. For example, width 1080 with
        // maxSize 60 px gives (1080 - 120) / 4 = 240. Negative results are clamped to 0.
        int offsetX = (junkArea.getWidth() - padding) / 4;
        int offsetY = (junkArea.getHeight() - padding) / 4;
        offsetX = offsetX > 0 ? offsetX : 0;
        offsetY = offsetY > 0 ? offsetY : 0;

        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                // Gives a size in [minSize, maxSize); the bound stays positive because 20 dp is
                // larger than 10 dp.
                int size = random.nextInt(maxSize - minSize) + minSize;
                JunkView view = new JunkView(getApplicationContext());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
                // The row start plus jitter inside the cell. With minSize 30, offsetY 100 and row
                // 2, topMargin falls in 230 to 329.
                params.topMargin = minSize + offsetY * i + randomInt(offsetY);
                params.leftMargin = minSize + offsetX * j + randomInt(offsetX);
                view.setLayoutParams(params);
                junkArea.addView(view);
                // Row-major key that animateJunkViews uses to pick whole rows.
                junkViews.put(i * 4 + j, view);
            }
        }

        // Four 1 px bars start with height 0: two are placed from the left edge and two from the
        // right, at maxSize and iconPadding. animateViewHeight grows them later.
        for (int i = 0; i < 4; i++) {
            View bar = new View(getApplicationContext());
            bar.setBackgroundColor(Color.WHITE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(1, 0);
            switch (i) {
                case 0:
                    params.topMargin = randomInt(offsetY);
                    params.leftMargin = maxSize;
                    break;
                case 1:
                    params.topMargin = randomInt(offsetY);
                    params.leftMargin = iconPadding;
                    break;
                case 2:
                    params.topMargin = randomInt(offsetY);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.rightMargin = maxSize;
                    break;
                case 3:
                    params.topMargin = randomInt(offsetY);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.rightMargin = iconPadding;
                    break;
            }
            bar.setLayoutParams(params);
            barContainer.addView(bar);
            barViews.add(bar);
        }
    }

    /**
     * Drops the bottom row first: pass i handles row 3 - i, and the order within the row is
     * shuffled. Each view starts after i * 250 + j * 100 ms, so the third view of pass 1 starts at
     * 450 ms.
     */
    private void animateJunkViews() {
        int viewHeight = junkArea.getHeight();
        for (int i = 0; i < 4; i++) {
            Integer[] order = shuffledIndices(4);
            for (int j = 0; j < 4; j++) {
                // order is non-null here because shuffledIndices only returns null for a size of 0
                // or less.
                int index = (3 - i) * 4 + (order != null ? order[j] : 0);
                JunkView view = junkViews.get(index);
                view.startDrop(viewHeight, i * 250 + j * 100, 250);
            }
        }

        int barHeight = 0;
        // All bars share one target height in [maxShift, 2 * maxShift): a 300 px container gives
        // 100 to 199. The height stays 0 while the container has not been laid out.
        int maxShift = barContainer.getHeight() / 3;
        if (barContainer.getHeight() != 0) {
            barHeight = maxShift + random.nextInt(maxShift * 2 - maxShift);
        }

        Random rnd = new Random();
        // Shuffles which bar gets which start delay (0, 100, 200 or 300 ms).
        Integer[] barOrder = shuffledIndices(barViews.size());

        for (int i = 0; i < barViews.size(); i++) {
            View view = barViews.get(barOrder != null ? barOrder[i] : i);
            animateViewHeight(view, barHeight, i * 100);
        }

        // Stops any counter left from refreshTotals before counting the number down.
        if (totalAnimator != null && totalAnimator.isRunning()) {
            totalAnimator.cancel();
        }
        // Counts from the displayed number down to 0 over 1.5 s while the cleaning animation
        // plays.
        totalAnimator = ValueAnimator.ofFloat(Float.valueOf(sizeText.getText().toString()), 0);
        totalAnimator.setDuration(1500);
        totalAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();

                // US symbols keep '.' as the decimal separator, so the text can be parsed back
                // with Float.valueOf and parseFloat later.
                DecimalFormat df = new DecimalFormat(SizeFormatter.decimalPattern(value), new DecimalFormatSymbols(Locale.US));
                sizeText.setText(df.format(Double.valueOf(value)));
            }
        });
        totalAnimator.start();
    }

    /**
     * Grows the bar from 1 to height over 500 ms while moving it down to height / 2, then shrinks
     * it to 0 over 300 ms. During the shrink its top follows height / 2 + height - value, so its
     * bottom edge stays at 1.5 * height. For height 200, the top moves from 100 to 300 while the
     * bottom stays at 300.
     */
    private void animateViewHeight(final View view, final int height, long delay) {
        ValueAnimator enlargeAnimator = ValueAnimator.ofInt(1, height);
        enlargeAnimator.setDuration(500);
        enlargeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = value;
                view.setLayoutParams(params);
            }
        });

        ObjectAnimator moveUpAnimator = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), height / 2);
        moveUpAnimator.setStartDelay(200);
        moveUpAnimator.setDuration(300);

        ValueAnimator shrinkAnimator = ValueAnimator.ofInt(height, 0);
        shrinkAnimator.setDuration(300);
        shrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = value;
                view.setLayoutParams(params);
                view.setTranslationY(height / 2 + height - value);
            }
        });


        AnimatorSet set = new AnimatorSet();
        // moveUpAnimator runs alongside the grow step and ends with it (200 ms delay + 300 ms =
        // 500 ms). shrinkAnimator starts only after the grow step ends.
        set.play(enlargeAnimator).with(moveUpAnimator);
        // Shares enlargeAnimator with the play() call above, so the set treats both lines as one
        // timeline.
        set.play(enlargeAnimator).before(shrinkAnimator);
        // Delays the whole set, which staggers the bars by the delay the caller passes in.
        set.setStartDelay(delay);
        set.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rw) {
            // Cleaning is blocked until onScanFinished clears scanning, and a second tap while a
            // cleaning run is under way does nothing.
            if (scanning) {
                // Do not allow clean while scanning
                cleanButton.setEnabled(false);
            } else if (!cleaning) {
                // Centers the status text with no side margins, the same way onScanFinished does,
                // so the cleaning paths read centered.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusText.getLayoutParams();
                params.gravity = Gravity.CENTER_HORIZONTAL;
                params.leftMargin = 0;
                params.rightMargin = 0;
                statusText.setLayoutParams(params);


                AppUtils.logEvent("Click_CleanRubbish_Scan_Result");
                // The button stays enabled; repeat taps are stopped by the cleaning flag, not by
                // disabling.
                cleanButton.setEnabled(true);
                // Slides each visible row left by four widths while fading it out, staggered 100
                // ms per row. getChildAt takes an index relative to the first visible position
                // because the list only holds its visible children.
                int firstPosition = listView.getFirstVisiblePosition();
                int lastPosition = listView.getLastVisiblePosition();

                for (int i = firstPosition; i <= lastPosition; i++) {
                    final View item = listView.getChildAt(i - firstPosition);
                    if (item != null) {
                        ViewAnimatorHelper.animate(item).translationX(-item.getWidth() * 4).alpha(0)
                                .duration(1300).startDelay((i - firstPosition) * 100).start();
                    }
                }
                // Sets cleaning before cleaning starts, so any further tap falls through both
                // branches.
                startCleaning();
                // Each reported path gets a status update posted at a delay that grows by 100 ms
                // per call, starting at 1300 ms. Paths reported together therefore show 100 ms
                // apart after the rows slide out, and empty paths are skipped.
                PulseCleanerService.cleanJunkItems(new PathSelectListener() {
                    public long delay = 1200L;

                    @Override
                    public void onPathSelected(final String path) {
                        delay += 100;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(path)) {
                                    statusText.setText(getString(R.string.n4, path));
                                }
                            }
                        }, delay);
                    }
                });

                // Preloads the ads the result screen uses while the cleaning animation runs.
                AdManager.getInstance().preloadNative("result_native", new AdSpec(-1, 280));
                AdManager.getInstance().preloadBanner("app_banner");
            }
        }
    }

    /**
     * Shows savedSize in the header, then after 600 ms animates bottomView's height from the
     * header's height to headerView minus the status bar over 600 ms while shrinking and fading
     * the clean button. Once the end height is reached the icon fades in, the junk views are
     * added, and 200 ms later the icon animation, the drops and the countdown start. The icon
     * animation's end opens the result screen.
     */
    private void startCleaning() {
        cleaning = true;
        AppUtils.logEvent("Enter_CleanRubbish_Cleaning");
        String[] sizeParts = SizeFormatter.splitSize(savedSize);
        sizeText.setText(sizeParts[0]);
        unitText.setText(sizeParts[1]);
        // Both heights are read once, here, and the update listener reuses them for every frame.
        final int startHeight = headerLayout.getHeight();
        final int endHeight = headerView.getHeight() - DisplayUtils.getStatusBarHeight(this);

        ObjectAnimator showObjectIconAnimator = ObjectAnimator.ofFloat(iconView, "alpha", 0, 1);
        showObjectIconAnimator.setDuration(300);
        showObjectIconAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // junkArea has its final size by this point, which the grid math in addJunkViews
                // needs.
                addJunkViews();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.y);
                        iconView.startAnimation(animation);
                        // Attached after startAnimation; the end callback still arrives because
                        // the animation ends on a later frame.
                        animation.setAnimationListener(animationListener);
                        animateJunkViews();
                    }
                }, 200);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        ValueAnimator heightAnimator = ValueAnimator.ofInt(startHeight, endHeight);
        heightAnimator.setInterpolator(new DecelerateInterpolator());
        heightAnimator.setDuration(600);
        heightAnimator.setStartDelay(600);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = bottomView.getLayoutParams();
                int currentHeight = (int) animation.getAnimatedValue();
                params.height = currentHeight;
                bottomView.setLayoutParams(params);

                // Maps the height to a scale from 1 to 0. With start 800, end 400 and current 600:
                // 1 - (-200 / -400) = 0.5.
                float scale = 1.0f - (float) (currentHeight - startHeight) / (float) (endHeight - startHeight);
                cleanButton.setScaleX(scale);
                cleanButton.setScaleY(scale);
                cleanButton.setAlpha(scale);

                // When the end height is reached, the button is hidden and its alpha and scale
                // reset to 1, so it would look normal if shown again, and then the icon fade-in
                // starts.
                if (currentHeight >= endHeight) {
                    cleanButton.setVisibility(View.INVISIBLE);
                    cleanButton.setAlpha(1);
                    cleanButton.setScaleX(1);
                    cleanButton.setScaleY(1);

                    iconView.setVisibility(View.VISIBLE);
                    showObjectIconAnimator.start();
                    cleanButton.setEnabled(true);
                }
            }
        });
        heightAnimator.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        for (JunkGroup group : groups) {
            for (JunkItem item : group.items) {
                item.release();
            }
        }
        adapter.clear();

        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }
    }

    @Override
    public void updateSelectedSize(boolean isProMode) {
        // Sum Selected
        long selectedSize = 0L;
        for (JunkGroup group : groups) {
            for (JunkItem item : group.items) {
                if (item.isSelected()) {
                    selectedSize += item.getSize();
                }
            }
        }

        if (totalAnimator != null && totalAnimator.isRunning()) {
            totalAnimator.cancel();
        }
        String[] sizeParts = SizeFormatter.splitSize(selectedSize);
        float value = Float.parseFloat(sizeParts[0]);
        String unit = sizeParts[1];

        progressText.setText(String.format("%s %s", getString(R.string.ef), value + unit));
        savedSize = selectedSize;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Runs when the icon animation ends. It adds savedSize to the stored running total, clears
     * cleaning and opens the result screen. The percentage uses Math.ceil, which returns a double,
     * so 50 MB saved out of 200 MB gives "25.0%".
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            long currSavedTotal = Prefs.getLong("Bar_SAVED_TOTAL", 0);
            Prefs.putLong("Bar_SAVED_TOTAL", currSavedTotal + savedSize);
            cleaning = false;
            Intent i = new Intent(StorageActivity.this, StorageTransActivity.class);
            i.putExtra("source", source);
            i.putExtra("resultSize", SizeFormatter.splitSize(savedSize));
            i.putExtra("resultPercent", Math.ceil(savedSize * 1.0f * 100 / (totalSize * 1.0f)) + "%");
            startActivity(i);
            overridePendingTransition(0, 0);
            finish();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Returns a permutation of 0 to size - 1, or null when size is 0 or less. At step i the pick
     * ranges over the first size - i - 1 entries still in the list, and the last slot takes the
     * one that remains. For size 4 with picks 1, 0, 0: [0,1,2,3] gives 1, [0,2,3] gives 0, [2,3]
     * gives 2, and 3 is left, so the result is [1,0,2,3].
     */
    private Integer[] shuffledIndices(int size) {
        if (size <= 0) {
            return null;
        }
        Integer[] result = new Integer[size];
        List<Integer> indexList = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            indexList.add(i);
        }

        Random random = new Random();
        for (int i = 0; i < size; i++) {
            if (i == size - 1) {
                result[i] = indexList.get(0);
                break;
            }

            int index = random.nextInt(size - i - 1);
            result[i] = indexList.get(index);
            indexList.remove(index);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        if (scanning) {
            PulseCleanerService.cancelJunkScan();
            AppUtils.logEvent("Back_CleanRubbish_Scan");
        } else if (!cleaning) {
            AppUtils.logEvent("Back_CleanRubbish_Scan_Result");
        } else {
            AppUtils.logEvent("Back_CleanRubbish_Cleaning");
        }

        AdManager.getInstance().clear();
        AppUtils.openMainActivity(this);
        finish();
    }

    /**
     * Opens a detail dialog for one item. Confirm starts a CleanTask for that item; cancel closes
     * the dialog and cancels any pending task. Each click creates a new dialog and replaces the
     * dialog field.
     */
    private void showConfirmDialog(final JunkItem item, final int groupIndex) {
        dialog = new JunkDetailDialog(this, R.style.eq);
        dialog.setActionListener(new JunkDetailDialog.OnActionListener() {
            @Override
            public void onConfirm() {
                deleteItem(item, groupIndex);
            }

            @Override
            public void onCancel() {
                if (dialog != null) {
                    dialog.dismiss();
                }

                if (cleanTask != null && !cleanTask.isCancelled()) {
                    cleanTask.cancel();
                    cleanTask = null;
                }
            }
        });
        dialog.bindData(item);
        dialog.show();

        // appPackages is filled on a background thread. Until then the dialog is shown without
        // the warning update.
        if (appPackages != null) {
            dialog.updateWarningVisibility(item, appPackages);
        }
    }

    /**
     * Replaces cleanTask with a new task, so onCancel only reaches the latest one.
     */
    private void deleteItem(JunkItem item, int groupIndex) {
        cleanTask = new CleanTask(item, groupIndex);
        cleanTask.execute(new Void[0]);
    }

    /**
     * Adds getSize over the list and returns 0 for an empty list.
     */
    private long sumSize(List<JunkItem> items) {
        long sum = 0;
        for (JunkItem item : items) {
            sum += item.getSize();
        }
        return sum;
    }

    /**
     * Assigns appPackages from a background thread; showConfirmDialog reads it on the UI thread
     * and checks it for null first.
     */
    private void loadAppPackages() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                appPackages = AppListProvider.getAppPackages(AppContext.getContext(), false);
            }
        });
    }

    /**
     * Deletes one item off the UI thread, then on the UI thread dismisses the dialog, shows a
     * toast, removes the item from its group, recomputes that group's size and selection flags,
     * and refreshes the adapter and the selected total. doInBackground always returns true, and
     * onPostExecute does not read it.
     */
    private class CleanTask extends AsyncTaskBase<Void, Void, Boolean> {
        private JunkItem item;
        private int groupIndex;

        public CleanTask(JunkItem item, int groupIndex) {
            this.item = item;
            this.groupIndex = groupIndex;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            item.delete();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (dialog != null) {
                dialog.dismiss();
            }
            Toast.makeText(StorageActivity.this, R.string.j3, Toast.LENGTH_SHORT).show();
            // remove item from group
            JunkGroup group = groups.get(groupIndex);
            List<JunkItem> items = group.items;
            // Removal relies on JunkItem's equality, which the item passed in matches.
            items.remove(item);
            // Recomputed from the remaining items rather than by subtracting the deleted item's
            // size.
            group.size = sumSize(items);
            // then update the group
            group.allSelected = group.checkAllSelected();
            group.noneSelected = group.checkNoneSelected();
            adapter.setGroups(groups);

            // Refreshes savedSize and progressText so the amount to clean no longer counts the
            // deleted item.
            updateSelectedSize(true);
        }
    }

    /**
     * Direction 0 fades rows in while sliding them from one width to the right; direction 1 fades
     * them out while sliding left by one width; any other value gives an empty set. The set lasts
     * 500 ms, its longest child, so a delay of 0.5 starts each row 250 ms after the one before.
     */
    private LayoutAnimationController createLayoutAnimation(int direction) {
        AnimationSet set = new AnimationSet(true);
        Animation animation = null;
        if (direction == 0) {
            animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(300);
            set.addAnimation(animation);
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            animation.setDuration(500);
            set.addAnimation(animation);
        } else if (direction == 1) {
            animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(300);
            set.addAnimation(animation);
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            animation.setDuration(500);
            set.addAnimation(animation);
        }
        return new LayoutAnimationController(set, 0.5f);
    }

    /**
     * Runs from 0 to 75 over 15 s whatever the scan is doing. onScanFinished either continues from
     * its current value or, if it has already ended, picks a new start.
     */
    private void startProgressAnimation() {
        progressAnimator = ValueAnimator.ofInt(0, 75).setDuration(15000);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (Integer) animation.getAnimatedValue();
                progressBar.setProgress(progress);
                progressText.setText(getString(R.string.os, progress));
            }
        });
        progressAnimator.start();
    }

    @Override
    protected void onPermissionGranted() {
        startScan();
    }

    /**
     * One section of the result list. The scan callback replaces items and size, CleanTask edits
     * them, and the adapter reads the selection flags.
     */
    public static class JunkGroup {

        public String title;
        public long size;
        public List<JunkItem> items;
        public boolean allSelected;
        public boolean scanned;
        public boolean done;
        public boolean noneSelected;

        public JunkGroup(String title) {
            // A new group counts as fully selected and not empty of selections until the check
            // methods recompute both flags.
            this.allSelected = true;
            this.items = new CopyOnWriteArrayList<>();
            this.title = title;
            this.scanned = false;
            this.done = false;
            this.noneSelected = false;
        }

        public long getSize() {
            return size;
        }

        /**
         * Stores and returns whether every item is selected; an empty list gives true.
         */
        public boolean checkAllSelected() {
            allSelected = true;
            for (JunkItem item : items) {
                if (!item.isSelected()) {
                    allSelected = false;
                    break;
                }
            }
            return allSelected;
        }

        /**
         * Stores and returns whether no item is selected; an empty list gives true, so an empty
         * group ends with both flags true.
         */
        public boolean checkNoneSelected() {
            noneSelected = true;
            for (JunkItem item : items) {
                if (item.isSelected()) {
                    noneSelected = false;
                    break;
                }
            }
            return noneSelected;
        }
    }

    /**
     * Each per-type callback swaps in the reported list, recomputes the group's size, and settles
     * the selection flags once progress reaches 100. It then refreshes the animated total. The
     * callbacks that touch views switch to the UI thread because they can be called from another
     * thread.
     */
    public class ActivityScanCallback extends JunkScanCallback {
        @Override
        protected void onScanProgress(final String path) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    statusText.setText(getString(R.string.oq, path));
                }
            });
        }

        @Override
        protected void onCacheScanned(int progress, List<JunkItem> items) {
            groups.get(0).items = items;
            groups.get(0).size = sumSize(items);
            if (progress >= 100) {
                groups.get(0).scanned = true;
                groups.get(0).allSelected = groups.get(0).checkAllSelected();
                groups.get(0).noneSelected = groups.get(0).checkNoneSelected();
            }
            refreshTotals();
        }

        @Override
        protected void onApkScanned(int progress, List<JunkItem> items) {
            groups.get(1).items = items;
            groups.get(1).size = sumSize(items);
            if (progress >= 100) {
                groups.get(1).scanned = true;
                groups.get(1).allSelected = groups.get(1).checkAllSelected();
                groups.get(1).noneSelected = groups.get(1).checkNoneSelected();
            }
            refreshTotals();
        }

        @Override
        protected void onResidualScanned(int progress, List<JunkItem> items) {
            groups.get(2).items = items;
            groups.get(2).size = sumSize(items);
            if (progress >= 100) {
                groups.get(2).scanned = true;
                groups.get(2).allSelected = groups.get(2).checkAllSelected();
                groups.get(2).noneSelected = groups.get(2).checkNoneSelected();
            }
            refreshTotals();
        }

        @Override
        protected void onLogScanned(int progress, List<JunkItem> items) {

            groups.get(3).items = items;
            groups.get(3).size = sumSize(items);

            if (progress >= 100) {
                groups.get(3).scanned = true;
                groups.get(3).allSelected = groups.get(3).checkAllSelected();
                groups.get(3).noneSelected = groups.get(3).checkNoneSelected();
            }
            refreshTotals();
        }

        @Override
        protected void onRamScanned(int progress, List<JunkItem> items) {
            // The RAM group exists only when needsRamClean was true during setupList; otherwise
            // these results are dropped.
            if (groups.size() <= 4) {
                return;
            }
            groups.get(4).items = items;
            groups.get(4).size = sumSize(items);
            if (progress >= 100) {
                groups.get(4).scanned = true;
                groups.get(4).allSelected = groups.get(4).checkAllSelected();
                groups.get(4).noneSelected = groups.get(4).checkNoneSelected();
            }
            refreshTotals();
        }

        @Override
        protected void onScanFinished() {
            // Only the first finish of a scan goes past this point.
            if (!scanning) {
                return;
            }

            scanning = false;
            Logger.log("All Scan Finish.");
            long duration = (System.currentTimeMillis() - scanStartTime) / 1000;

            long total = 0;
            long savedSum = 0;
            StringBuilder builder = new StringBuilder();
            builder.append("(");
            for (JunkGroup group : groups) {
                // Marks every group done and adds up both the full size and the selected size;
                // savedSize starts from the selected sum.
                group.done = true;
                total += group.size;
                builder.append(group.size / 1024).append(",");

                for (JunkItem item : group.items) {
                    if (item.isSelected()) {
                        savedSum += item.getSize();
                    }
                }
            }


            builder.replace(builder.length() - 1, builder.length(), ")");
            builder.insert(0, total / 1024);
            JunkManager.getInstance().getResult().setGroups(groups);
            // Kept so that the result percentage can divide savedSize by it.
            totalSize = total;

            final String[] sizeParts = SizeFormatter.splitSize(savedSum);
            savedSize = savedSum;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppUtils.logEvent("Enter_CleanRubbish_Scan_Result");
                    listView.setEnabled(true);
                    adapter.notifyDataSetChanged();

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusText.getLayoutParams();
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    params.leftMargin = 0;
                    params.rightMargin = 0;
                    statusText.setLayoutParams(params);
                    statusText.setText(R.string.j9);
                    // Continues from the simulated bar if it is still running; otherwise it starts
                    // from 65 + [0, 22), truncated to 65 to 86, and then fills to 100 over 800 ms.
                    int start = 0;
                    if (progressAnimator.isRunning()) {
                        progressAnimator.cancel();
                        start = progressBar.getProgress();
                    } else {
                        start = (int) (65 + Math.random() * (100 - 78));
                    }

                    ValueAnimator finishAnimator = ValueAnimator.ofInt(start, 100).setDuration(800);
                    finishAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int progress = (Integer) animation.getAnimatedValue();
                            progressBar.setProgress(progress);
                            progressText.setText(getString(R.string.os, progress));
                        }
                    });
                    // The listener is added after start(), which still works because the end comes
                    // on a later frame.
                    finishAnimator.start();
                    finishAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The text animates out, is replaced with the selected size, and
                            // animates back in after 200 ms. The clean button is enabled only when
                            // that chain ends, about 1.9 s after the bar starts filling.
                            ValueAnimator textOutAnimator = progressText.animateText(400, 1);
                            textOutAnimator.setInterpolator(new DecelerateInterpolator());
                            textOutAnimator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    float value = Float.parseFloat(sizeParts[0]);
                                    String text = String.format("%s %s", getString(R.string.ef), value + sizeParts[1]);
                                    progressText.setText(text);

                                    ValueAnimator textInAnimator = progressText.animateText(500, 2);
                                    textInAnimator.setStartDelay(200);
                                    textInAnimator.start();
                                    textInAnimator.addListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            cleanButton.setEnabled(true);
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animation) {

                                        }
                                    });
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            textOutAnimator.start();
                        }
                    });
                }
            });
        }

        /**
         * Adds up the size of every group, selected or not, then on the UI thread cancels the
         * running counter and animates sizeText toward the new number over 1.5 s. The counter
         * starts from the shown value when the unit is unchanged, and from 1 otherwise: a shown
         * 120 MB moving to 1.2 GB animates from 1 to 1.2. Each frame also writes the unit, and the
         * adapter is refreshed.
         */
        private void refreshTotals() {
            long totalSum = 0;
            for (JunkGroup group : groups) {
                totalSum += group.size;
            }

            final String[] sizeParts = SizeFormatter.splitSize(totalSum);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (totalAnimator != null && totalAnimator.isRunning()) {
                        totalAnimator.cancel();
                    }
                    float value = Float.parseFloat(sizeParts[0]);
                    // Reads back the number the previous counter wrote with US symbols.
                    float curSizeValue = Float.parseFloat(sizeText.getText().toString());

                    float startValue = unitText.getText().toString().equals(sizeParts[1])
                            ? curSizeValue : 1;
                    totalAnimator = ValueAnimator.ofFloat(startValue, value);
                    totalAnimator.setDuration(1500);
                    totalAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();

                            DecimalFormat df = new DecimalFormat(SizeFormatter.decimalPattern(value), new DecimalFormatSymbols(Locale.US));
                            sizeText.setText(df.format(Double.valueOf(value)));
                            unitText.setText(sizeParts[1]);
                        }
                    });
                    totalAnimator.start();
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

}
