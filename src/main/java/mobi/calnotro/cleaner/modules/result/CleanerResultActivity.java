/*
 * Shows the page that follows a boost, junk clean, CPU cooling, security scan or battery
 * optimization run, selected by the resultType intent extra. onCreate binds views, reads extras,
 * then sets the menu and header for that type and posts an entrance animation. That animation's
 * runnable builds card models on a worker thread, then fills and slides in the cards on the UI
 * thread and places native and banner ads afterwards. CPU cooling types register a
 * CpuCoolingManager listener that updates the temperature text. Back shows a loaded interstitial
 * once; closing it, or having none, opens the main activity and finishes.
 */
package mobi.calnotro.cleaner.modules.result;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionMenuView;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.calnotro.adlibrary.internal.bean.AdConfig;
import com.ads.mediation.AdManager;
import com.ads.mediation.AppContext;
import com.ads.mediation.AdContext;
import com.ads.mediation.AdWrapper;
import com.ads.mediation.AdLoadListener;
import com.ads.mediation.AdSpec;
import com.ads.mediation.AdHolder;
import com.ads.mediation.BaseActivity;
import com.ads.mediation.BackgroundExecutor;
import com.ads.mediation.CardType;
import com.ads.mediation.CpuTempReader;
import com.ads.mediation.DisplayUtils;
import com.ads.mediation.GuideScoreStore;
import com.ads.mediation.Logger;
import com.ads.mediation.Prefs;
import com.ads.mediation.RateDialogHelper;
import com.ads.mediation.RatePromptChecker;
import com.ads.mediation.ScoreDialog;
import com.ads.mediation.FloatingBallCard;
import com.ads.mediation.BatteryTimeCards;
import com.ads.mediation.AppPackage;
import com.ads.mediation.DeviceInfoModel;
import com.ads.mediation.CleanSummary;
import com.ads.mediation.UpdateFlag;
import com.ads.mediation.WeatherCard;
import com.ads.mediation.ViewAnimatorHelper;
import com.ads.mediation.ResultCallback;
import com.ads.mediation.ResultCard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import mobi.calnotro.cleaner.config.ConfigFacade;
import mobi.calnotro.cleaner.modules.cpuCooling.CpuCoolingManager;
import mobi.calnotro.cleaner.modules.phoneBoost.BoosterPhoneActivity;
import mobi.calnotro.cleaner.modules.powerBoost.PowerBoostActivity;
import mobi.calnotro.cleaner.modules.powerOptimize.activities.PowerOptimizationActivity;
import mobi.calnotro.cleaner.modules.result.view.AllInOneCardView;
import mobi.calnotro.cleaner.modules.result.view.BatteryCardInfoView;
import mobi.calnotro.cleaner.modules.result.view.BatteryCardTotalView;
import mobi.calnotro.cleaner.modules.result.view.DeviceInfoCardView;
import mobi.calnotro.cleaner.modules.result.view.FunctionCardView;
import mobi.calnotro.cleaner.modules.result.view.MoreFunctionCardView;
import mobi.calnotro.cleaner.modules.result.view.TotalCleanCardView;
import mobi.calnotro.cleaner.modules.result.view.UpdateCardView;
import mobi.calnotro.cleaner.modules.result.view.VIPCardView;
import mobi.calnotro.cleaner.modules.result.view.WeatherCardView;
import mobi.calnotro.cleaner.modules.result.weather.service.WeatherService;
import mobi.calnotro.cleaner.modules.whitelist.WhiteListActivity;
import mobi.calnotro.cleaner.util.AppUtils;
import mobi.calnotro.cleaner.util.FontUtil;
import mobi.calnotro.cleaner.util.PackageUtils;
import mobi.calnotro.cleaner.util.ShortcutUtils;
import mobi.calnotro.cleaner.util.TemperatureUtils;
import mobi.calnotro.space.boost.cleaner.R;

public class CleanerResultActivity extends BaseActivity {
    private TextView resultText;
    private TextView tempDeltaText;
    private RelativeLayout coolingLayout;
    private CardView topCard;
    private CardView bottomCard;

    private NestedScrollView scrollView;
    private LinearLayout topContainer;

    private ActionMenuView actionMenu;
    private View headerOverlay;
    private View overlayView;
    /**
     * Scroll distance over which the lower overlay fades out: the R.dimen.g8 header height minus
     * the theme's action bar size, set in setupToolbar.
     */
    private int toolbarOffset;
    /**
     * Scroll distance over which the header overlay fades in; it equals the full R.dimen.g8 header
     * height.
     */
    private int maxToolbarOffset;
    private TextView titleText;
    private ImageView iconImage;
    private ImageView bannerImage;
    private ImageView backButton;

    // cards
    private UpdateCardView updateCard;
    private FunctionCardView firstFunctionCard;
    private FunctionCardView secondFunctionCard;
    private FunctionCardView thirdFunctionCard;
    private TotalCleanCardView totalCleanCard;
    private WeatherCardView weatherCard;
    private MoreFunctionCardView moreFunctionCard;
    private DeviceInfoCardView deviceInfoCard;
    private BatteryCardInfoView batteryInfoCard;
    private BatteryCardTotalView batteryTotalCard;
    private AllInOneCardView allInOneCard;
    private VIPCardView vipCard;

    private ImageView arrowImage;

    private LinearLayout contentLayout;
    /**
     * Both holders are created on the loadCards worker thread, so they stay null until that thread
     * runs; onDestroy checks for null before removing their placements.
     */
    private AdHolder nativeAdLoader;
    private AdHolder bannerAdLoader;
    /**
     * Chooses header, menu and shortcut behavior: 1 power boost, 2 junk clean, 3 phone boost, 4 to
     * 7 CPU cooling, 9 security scan, 10 battery optimization; the cooling listener later sets it
     * to 8.
     */
    private int resultType;
    /**
     * Size text from the intent; for CPU cooling it is also parsed as an integer into targetTemp,
     * which is subtracted from currentTemp.
     */
    private String resultSize;
    /**
     * Both stay 0 unless the resultCurrentTemp and resultSize extras are both present and parse as
     * integers.
     */
    private int currentTemp;
    private int targetTemp;
    private int securityProblemCount;
    /**
     * Stays JUNK when resultType matches no case in setupResultHeader; buildFunctionCards leaves
     * this category out and moreFunctionCard is handed it too.
     */
    private CardType resultCategory = CardType.JUNK;
    private String source;
    private TextView cpuTempText;
    /**
     * Set when the result_int load completes; while it is null, back goes straight to the main
     * activity.
     */
    private AdWrapper interstitialAd;
    /**
     * Registered with CpuCoolingManager only for CPU cooling results (types 4 to 7); every
     * callback is re-posted with runOnUiThread before it touches any view.
     */
    private CpuCoolingManager.CpuCoolListener cpuCoolListener = new CpuCoolingManager.CpuCoolListener() {
        @Override
        public void onCoolCountChanged(int secondsLeft) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A positive count only updates the count text. Zero or less triggers a fresh
                    // hardware read off the main thread and switches the page to the "B" variant,
                    // with resultType set to 8.
                    if (secondsLeft > 0) {
                        cpuTempText.setText(Html.fromHtml(getString(
                                R.string.f4, secondsLeft)));
                    } else {
                        // The new temperature is read through BackgroundExecutor so the UI thread
                        // does not wait on it; the callback below compares the reading with the
                        // stored cpu_cool_temp value.
                        BackgroundExecutor.submit(new Callable<Integer>() {
                            @Override
                            public Integer call() throws Exception {
                                return readTemp();
                            }

                            public Integer readTemp() throws Exception {
                                return CpuTempReader.readTemperature();
                            }
                        }).then(new ResultCallback<Integer>() {
                            @Override
                            public void onResult(Integer integer) throws Exception {
                                Logger.info("CPU_Result temp 60s integer=" + integer);
                                // A reading of zero or less is treated as unavailable and hides
                                // the number.
                                if (integer <= 0) {
                                    resultText.setVisibility(View.GONE);
                                } else {
                                    resultText.setVisibility(View.VISIBLE);
                                    // The stored value picks the animation. Below zero, the text
                                    // counts up from the display of 0 to the reading; above the
                                    // reading, it counts down, e.g. stored 45 and read 40 animate
                                    // 45 to 40 over 600 ms in displayed units. When the reading is
                                    // equal or higher, neither branch runs, so the stored value
                                    // and text stay as they were.
                                    int resultCpuTemp = Prefs.getInt("cpu_cool_temp", 35);
                                    Logger.info("CPU_Result temp 60s resultCpuTemp=" + resultCpuTemp);
                                    if (resultCpuTemp < 0) {
                                        Prefs.put("cpu_cool_temp", integer.intValue());
                                        ValueAnimator valueAnimator = ValueAnimator.ofInt(
                                                TemperatureUtils.toDisplay(0.0),
                                                TemperatureUtils.toDisplay(integer)).
                                                setDuration(600);
                                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                            @Override
                                            public void onAnimationUpdate(ValueAnimator animation) {
                                                int showValue = (int) animation.getAnimatedValue();
                                                resultText.setText(showValue + TemperatureUtils.getUnit());
                                            }
                                        });
                                        valueAnimator.start();
                                    } else if (resultCpuTemp > integer) {
                                        Prefs.put("cpu_cool_temp", integer.intValue());
                                        ValueAnimator valueAnimator = ValueAnimator.ofInt(TemperatureUtils.toDisplay(resultCpuTemp),
                                                TemperatureUtils.toDisplay(integer)).
                                                setDuration(600);
                                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                            @Override
                                            public void onAnimationUpdate(ValueAnimator animation) {
                                                int animatedValue = (int) animation.getAnimatedValue();
                                                resultText.setText(animatedValue + TemperatureUtils.getUnit());
                                            }
                                        });

                                        valueAnimator.start();

                                    }

                                }
                                // Called after every reading, including a non-positive one.
                                CpuCoolingManager.getInstance().refresh();
                            }
                        });

                        // Set immediately, before the background read returns, so the page
                        // switches to the B variant whatever the reading turns out to be.
                        resultType = 8;
                        cpuTempText.setText(Html.fromHtml(getString(R.string.f5)));
                        AppUtils.logEvent("Enter_CPUCool_Result_B");
                    }
                }
            });
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindViews must run first because every later step uses the bound fields.
        // readIntentExtras must come before setupToolbar and setupResultHeader, which both switch
        // on resultType.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bl);
        bindViews();
        readIntentExtras();
        setupToolbar();
        setupResultHeader();
        startEntranceAnimation();
        // The rate prompt waits 1.5 s and is skipped if the activity is already finishing by then,
        // e.g. when the user backed out within that time.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing())
                    return;
                showRateDialogIfEligible();
                onDelayedLoad();
            }
        }, 1500);

        // The interstitial is requested at creation so that it has time to load before the user
        // presses back.
        if(!AppContext.isAdFree()) {
            loadInterstitialAd();
        }
        // Asks WeatherService to fetch weather; the weather card in loadCards only appears when
        // its data is valid.
        startService(new Intent(this, WeatherService.class).setAction("action_auto_get_weather"));
        AppUtils.logEventWithValue("Enter_Result_Page", source);
        AppUtils.logEvent("ga_showchance_resultnative");
        FirebaseAnalytics.getInstance(this).logEvent("Enter_Result_Page", null);
    }
    /**
     * Keeps the loaded ad for onBackPressed and logs fill only for a fresh load, not a cached one.
     * Closing the ad completes the navigation that showing it held back: it opens the main
     * activity and finishes this one.
     */
    private void loadInterstitialAd(){
        AdContext.getInstance().loadAd("result_int", new AdLoadListener() {
            @Override
            public void onAdLoaded(AdWrapper ad, boolean cached) {
                interstitialAd = ad;
                if (!cached) {
                    AppUtils.logEventWithValue("ad_event_" + "result_int", "fill");
                }
            }

            @Override
            public void onAdClosed(AdConfig.AdUnit unit) {
                AppUtils.logEventWithValue("ad_event_" + "result_int", "close");
                AppUtils.openMainActivity(CleanerResultActivity.this);
                finish();
            }
        });
    }
    /**
     * Prompts only for one channel value and only when the package com.android.vending is
     * installed; on either early return the visit is not counted either, since counting happens in
     * showGpScoreDialog.
     */
    private void showRateDialogIfEligible() {
        String channel = PackageUtils.getChannel(this);
        if (!"472".equals(channel)){
            return;
        }
        if (!PackageUtils.isPackageInstalled(AppContext.getContext(), "com.android.vending")){
            return;
        }
        showGpScoreDialog();
    }

    private void showGpScoreDialog() {

        // The dialog object is created even when it is not shown, so isShowing below can decide
        // whether the other rate prompt should run.
        ScoreDialog scoreDialog = new ScoreDialog(this);
        // The visit count is read before it is incremented, so the first visit compares 0 against
        // the schedule.
        int enterResultTimes = GuideScoreStore.getEnterResultTimes(this);
        Logger.debug(new Object[]{"NewScoreDialog","enterTimes" + enterResultTimes });
        GuideScoreStore.setEnterResultTimes(this, enterResultTimes + 1);
        int[] index_gpScore_interval = ConfigFacade.getInstance().getAppConfig().getGpScore().getIndex_gpScore_interval();
        boolean showGpScore = ConfigFacade.getInstance().getAppConfig().getGpScore().isShowGpScore();
        int showTimes = GuideScoreStore.getShowTimes(this);
        // showTimes indexes the configured schedule and is clamped to its last entry, so once the
        // schedule runs out the last value keeps applying; the array needs at least one entry.
        // Example: schedule {2, 5, 9} with showTimes 4 uses index 2, so todayShowTime is 9.
        if (showTimes >= index_gpScore_interval.length) {
            showTimes = index_gpScore_interval.length - 1;
        }
        int todayShowTime = index_gpScore_interval[showTimes];
        boolean scored = GuideScoreStore.isScored(this);
        // The dialog appears only on the visit whose pre-increment count equals the scheduled
        // value, with the config flag on and no score recorded; showing it moves showTimes to the
        // next slot.
        if (enterResultTimes == todayShowTime &&
                showGpScore && !scored) {
            scoreDialog.show();
            GuideScoreStore.setShowTimes(this, showTimes + 1);
            AppUtils.logEvent("Show_GP_Score");
        }
        // Only when scoreDialog reports it is not showing does RatePromptChecker get to open
        // RateDialogHelper's prompt.
        if (!scoreDialog.isShowing()) {
            if (RatePromptChecker.shouldPrompt(this)) {
                RateDialogHelper.show(this);
            }
        }
    }

    private void startEntranceAnimation() {
        // Posted so the decor view is laid out and reports a real height. The content is pushed
        // down by the full window height, out of view; loadCards later slides it back to 0.
        topContainer.post(new Runnable() {
            @Override
            public void run() {

                View v = getWindow().getDecorView();
                int height = v.getHeight();
                contentLayout.setTranslationY(height);

                // On devices not flagged as low performance, the header first takes the full
                // screen height and then shrinks to the R.dimen.g8 height over 500 ms with a
                // slight overshoot; low-performance devices keep the layout's height and skip
                // this.
                if (!AppUtils.isLowPerformance()) {
                    ViewGroup.LayoutParams layoutParams = topContainer.getLayoutParams();
                    layoutParams.height = DisplayUtils.dpToPx(CleanerResultActivity.this, DisplayUtils.getScreenSize().y);
                    topContainer.setLayoutParams(layoutParams);

                    ValueAnimator heightAnimator = ValueAnimator.ofInt(topContainer.getLayoutParams().height,
                            getResources().getDimensionPixelSize(R.dimen.g8));

                    heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Each frame writes the height back through setLayoutParams so the
                            // header is laid out again at the new size.
                            int val = (Integer) animation.getAnimatedValue();
                            ViewGroup.LayoutParams layoutParams = topContainer.getLayoutParams();
                            layoutParams.height = val;
                            topContainer.setLayoutParams(layoutParams);
                        }
                    });
                    heightAnimator.setInterpolator(new OvershootInterpolator(1.2F));
                    heightAnimator.setDuration(500).start();
                }

                // Card loading starts after the content has been moved off-screen, so its later
                // slide to 0 comes in from below.
                loadCards();
            }
        });

    }

    /**
     * Caches every view used by the other methods; the arrow hint is made invisible but keeps its
     * space until animateArrow shows it after the cards slide in.
     */
    private void bindViews() {
        iconImage = findViewById(R.id.ql);
        resultText = findViewById(R.id.wq);
        topContainer = findViewById(R.id.te);
        cpuTempText = findViewById(R.id.fn);
        resultText.setTypeface(FontUtil.getTypeface());
        scrollView = findViewById(R.id.th);
        titleText = findViewById(R.id.title);
        bannerImage = findViewById(R.id.nq);
        backButton = findViewById(R.id.cp);
        coolingLayout = findViewById(R.id.rd);
        tempDeltaText = findViewById(R.id.y_);
        contentLayout = findViewById(R.id.ed);
        deviceInfoCard = findViewById(R.id.g8);
        actionMenu = findViewById(R.id.o2);
        overlayView = findViewById(R.id.i5);
        updateCard = findViewById(R.id.ft);

        topCard = findViewById(R.id.b1);
        firstFunctionCard = findViewById(R.id.hq);
        secondFunctionCard = findViewById(R.id.hr);
        thirdFunctionCard = findViewById(R.id.hs);
        bottomCard = findViewById(R.id.b2);
        totalCleanCard = findViewById(R.id.wm);
        weatherCard = findViewById(R.id.a22);
        moreFunctionCard = findViewById(R.id.oa);
        batteryInfoCard = findViewById(R.id.cr);
        batteryTotalCard = findViewById(R.id.cs);
        allInOneCard = findViewById(R.id.bs);
        vipCard = findViewById(R.id.a1v);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so the toolbar back icon also gets the
                // interstitial.
                onBackPressed();
            }
        });
        arrowImage = findViewById(R.id.kh);
        arrowImage.setVisibility(View.INVISIBLE);
    }

    private void setupToolbar() {
        headerOverlay = findViewById(R.id.we);

        // Example: a 200 px header and a 56 px action bar give toolbarOffset 144 and
        // maxToolbarOffset 200.
        int pulse_result_height = getResources().getDimensionPixelSize(R.dimen.g8);


        // The styled attributes are recycled after reading; if actionBarSize is missing it reads
        // as 0, and toolbarOffset then equals the full header height.
        TypedArray actionbar = getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        toolbarOffset = pulse_result_height - actionbar.getDimensionPixelSize(0, 0);
        maxToolbarOffset = pulse_result_height;
        actionbar.recycle();
        // 10: battery optimization result
        if (resultType == 10) {
            // With the big header hidden for this type, the overlay is opaque from the start and
            // no scroll listener is added.
            headerOverlay.setAlpha(1);

        } else {
            headerOverlay.setAlpha(0);

            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // Alpha follows the scroll position. With the example above and scrollY 100,
                    // the header overlay becomes 100/200 = 0.5 while the lower overlay drops to 1
                    // - (100/144 × 1.2) ≈ 0.17; the 1.2 factor makes it reach 0 at scrollY 120,
                    // before toolbarOffset.
                    headerOverlay.setAlpha(scrollView.getScrollY() * 1.0f / maxToolbarOffset);
                    overlayView.setAlpha(1 - (scrollView.getScrollY() * 1.0f / toolbarOffset * 1.2f));
                }
            });
        }
        MenuBuilder menu = (MenuBuilder) actionMenu.getMenu();

        // Clicks in this standalone ActionMenuView go to onOptionsItemSelected, so its items share
        // the activity's handler.
        actionMenu.setOnMenuItemClickListener(new ActionMenuView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                return onOptionsItemSelected(menuItem);
            }
        });

        // -1 marks types without a menu; for those the menu view is hidden rather than left empty.
        int actionMenuId = -1;
        switch (resultType) {
            case 1: // power boost
            case 3: // phone boost
                actionMenuId = R.menu.c;
                break;
            case 10: // battery optimization
                actionMenuId = R.menu.f;
                break;
            case 9: // security scan
                actionMenuId = R.menu.e;
                break;
        }
        if (actionMenuId != -1) {
            getMenuInflater().inflate(actionMenuId, menu);
        } else {
            actionMenu.setVisibility(View.GONE);
        }

    }

    /**
     * Because currentTemp is assigned before targetTemp, a valid resultCurrentTemp with a
     * non-numeric resultSize leaves currentTemp set and targetTemp at 0; the exception is only
     * printed.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();

        resultType = intent.getIntExtra("resultType", 0);
        resultSize = intent.getStringExtra("resultSize");
        Logger.debug("mSizeToClean " + resultSize);
        securityProblemCount = intent.getIntExtra("securityProblems", 0);
        source = intent.getStringExtra("source");
        Logger.debug(new Object[]{tag, source});

        String stringCurrentTemp = intent.getStringExtra("resultCurrentTemp");
        if (!TextUtils.isEmpty(stringCurrentTemp) && !TextUtils.isEmpty(resultSize)) {
            try {
                currentTemp = Integer.valueOf(stringCurrentTemp);
                targetTemp = Integer.valueOf(resultSize);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Fills the header per resultType, stores a timestamp in Prefs for the finished action only
     * when a result was passed, and sets resultCategory for card selection. A value without a case
     * changes nothing here, leaving the layout's defaults and the JUNK category.
     */
    private void setupResultHeader() {

        long time = System.currentTimeMillis();
        switch (resultType) {
            case 1: { // power boost
                bannerImage.setImageResource(R.drawable.ki);
                titleText.setText(getString(R.string.jh));
                iconImage.setImageResource(R.drawable.m_);
                if (TextUtils.isEmpty(resultSize)) {
                    resultText.setText(getString(R.string.dn).replace("\n", ""));
                } else {
                    Prefs.put("super_boost_time", time);
                    // The size is put into the resource string with <br/> replaced by a space,
                    // then found in the rendered text and enlarged 1.2×. If the rendered text does
                    // not contain it, indexOf gives -1 and no span is added.
                    SpannableString resultSpan = new SpannableString(Html.fromHtml(getString(R.string.kv, resultSize).replace("<br/>", " ")));
                    int startIndex = resultSpan.toString().indexOf(resultSize);
                    if (startIndex >= 0 && startIndex < resultSpan.length()) {
                        resultSpan.setSpan(new RelativeSizeSpan(1.2f), startIndex, startIndex + resultSize.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    resultText.setText(resultSpan);
                }
                resultCategory = CardType.POWER_BOOST;
                AppUtils.logEventWithValue("Enter_SuperBoost_Result_Page", source);


            }

            break;
            case 2: { // junk clean
                bannerImage.setImageResource(R.drawable.kj);
                titleText.setText(getString(R.string.jg));
                iconImage.setImageResource(R.drawable.m8);

                // An empty size gives the B variant with a different icon and message; otherwise
                // the A variant shows the size and stores junk_time.
                if (TextUtils.isEmpty(resultSize)) {
                    iconImage.setImageResource(R.drawable.o4);
                    resultText.setText(R.string.eg);
                    AppUtils.logEvent("Enter_CleanRubbish_Result_B");
                } else {
                    Prefs.put("junk_time", time);
                    resultText.setText(getResources().getString(R.string.nd) + "  " + resultSize);
                    AppUtils.logEvent("Enter_CleanRubbish_Result_A");
                }
                resultCategory = CardType.JUNK;
                AppUtils.logEventWithValue("Enter_CleanRubbish_Result_Page", source);
            }
            break;
            case 3: { // phone boost

                bannerImage.setImageResource(R.drawable.ki);
                titleText.setText(getString(R.string.lt));
                iconImage.setImageResource(R.drawable.m9);
                if (TextUtils.isEmpty(resultSize)) {
                    iconImage.setImageResource(R.drawable.o4);
                    resultText.setText(R.string.dk);
                    AppUtils.logEvent("Enter_PhoneBoost_Result_B");
                } else {
                    Prefs.put("phone_boost_time", time);
                    resultText.setText(resultSize);
                    AppUtils.logEvent("Enter_PhoneBoost_Result_A");
                }
                resultCategory = CardType.PHONE_BOOST;
                AppUtils.logEventWithValue("Enter_PhoneBoost_Result_Page", source);


            }
            break;
            // 4 to 7: CPU cooling results
            case 4:
            case 5:
            case 6:
            case 7: {

                Logger.info("CPUResult===" + String.format("%s,%s", currentTemp, targetTemp));
                bannerImage.setImageResource(R.drawable.ii);
                titleText.setText(R.string.f7);
                iconImage.setImageResource(R.drawable.m7);
                cpuTempText.setVisibility(View.VISIBLE);
                // A count of zero or less is refreshed first, so the check after the type branches
                // sees the manager's current count.
                int coolCount = CpuCoolingManager.getInstance().getCoolCount();
                if (coolCount <= 0) {
                    CpuCoolingManager.getInstance().refresh();
                }
                // Type 4 is a fresh cooling that stores the cooled value currentTemp - targetTemp
                // and shows the drop. Example: currentTemp 50 and targetTemp 8 store 42; if
                // toDisplay returns its input, tempDeltaText shows -8 and animateTemperatureDrop
                // counts the text from 50 down to 42.
                if (resultType == 4) {
                    resultText.setText(TemperatureUtils.formatTemperature(currentTemp));
                    Prefs.put("cpu_cool_temp", currentTemp - targetTemp);
                    Prefs.put("cpu_time", time);
                    coolingLayout.setVisibility(View.VISIBLE);
                    int resultTemp = TemperatureUtils.toDisplay(currentTemp - targetTemp);
                    int holdTemp = TemperatureUtils.toDisplay(currentTemp) - resultTemp;
                    tempDeltaText.setText("-" + holdTemp + TemperatureUtils.getUnit());
                    animateTemperatureDrop();
                    AppUtils.logEvent("Enter_CPUCool_Result_A");
                } else if (resultType == 5) {
                    // Types 5 to 7 only show the stored temperature, 35 when none was saved; types
                    // 6 and 7 also set the cool count to 0 when that value is not positive.
                    int resultCpuTemp = Prefs.getInt("cpu_cool_temp", 35);
                    resultText.setText(TemperatureUtils.formatTemperature(resultCpuTemp));
                    AppUtils.logEvent("Enter_CPUCool_Result_D");
                } else if (resultType == 6) {
                    Prefs.put("cpu_time", time);
                    int resultCpuTemp = Prefs.getInt("cpu_cool_temp", 35);
                    if(resultCpuTemp<=0)CpuCoolingManager.getInstance().setCoolCount(0);
                    resultText.setText(TemperatureUtils.formatTemperature(resultCpuTemp));
                    AppUtils.logEvent("Enter_CPUCool_Result_C");
                } else if (resultType == 7) {
                    int resultCpuTemp = Prefs.getInt("cpu_cool_temp", 35);
                    if(resultCpuTemp<=0)CpuCoolingManager.getInstance().setCoolCount(0);
                    resultText.setText(TemperatureUtils.formatTemperature(resultCpuTemp));
                    AppUtils.logEvent("Enter_CPUCool_Result_E");
                }

                // Read again because refresh or setCoolCount above may have changed it; only a
                // positive count shows the countdown text here.
                coolCount = CpuCoolingManager.getInstance().getCoolCount();

                if (coolCount > 0) {
                    cpuTempText.setText(Html.fromHtml(getString(
                            R.string.f4, coolCount)));
                }
                // From here the listener drives cpuTempText as the count changes; onDestroy
                // releases the manager.
                CpuCoolingManager.getInstance().addListener(cpuCoolListener);
                CpuCoolingManager.getInstance().start();
                resultCategory = CardType.CPU;
                AppUtils.logEventWithValue("Enter_CPUCooler_Result_Page", source);


            }
            break;
            case 9: { // security scan

                resultCategory = CardType.SECURITY;
                titleText.setText(R.string.p4);
                Logger.debug(new Object[]{"security", securityProblemCount});
                // Zero problems shows a different icon and message; any other count is shown as
                // the number followed by a label.
                if (securityProblemCount == 0) {
                    iconImage.setVisibility(View.VISIBLE);
                    iconImage.setImageResource(R.drawable.o4);
                    resultText.setText(R.string.kj);
                } else {
                    iconImage.setImageResource(R.drawable.o6);
                    resultText.setText(securityProblemCount + " " + getResources().getString(R.string.o6));
                }
                AppUtils.logEventWithValue("Enter_Security_Result_Page", source);
            }
            break;
            case 10: { // battery optimization

                // The big header is removed for this type, and setupToolbar keeps the overlay
                // opaque, so the cards are shifted below it.
                topContainer.setVisibility(View.GONE);

                contentLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Pushes the cards below the opaque header overlay, plus dpToPx(10).
                        // Posted so the overlay's height is measured.
                        int topMargin = headerOverlay.getHeight() + DisplayUtils.dpToPx(AppContext.getContext(), 10);
                        params.setMargins(0, topMargin, 0, 0);
                        contentLayout.setLayoutParams(params);
                    }
                });


                AppUtils.logEventWithValue("Enter_PowerOptimization_Result_Page", source);
                resultCategory = CardType.BATTERY;
            }

            break;
        }

    }
    /**
     * Picks up to three function cards other than curItem. The first pass keeps the first three
     * visible RED cards in index order; if fewer, the rest come from the shuffled non-current
     * cards that are visible and not RED. Example: two visible RED cards plus one random visible
     * non-RED card. The final list is shuffled, so slot order varies, and too few visible
     * candidates give a shorter list.
     */
    private List<ResultCard> buildFunctionCards(CardType curItem) {
        List<ResultCard> list = new ArrayList<>();
        List<ResultCard> all = new ArrayList<>();

        int functionCardNum = CardType.values().length;
        Logger.info("functionCardNum = " + functionCardNum);
        for (int i = 0; i < functionCardNum; i++) {
            if (i == curItem.ordinal()) {
                // 本模块不显示
                continue;
            }

            CardType item = CardType.fromIndex(i);
            ResultCard card = new ResultCard(item, 1);
            // Every non-current card goes into all, visible or not, and the visibility check is
            // repeated in the second pass.
            all.add(card);
            if (card.isVisible()) {
                if (card.getColor() == FunctionCardView.ColorTheme.RED) {
                    if (list.size() < 3) {
                        list.add(card);
                    }
                }
            }

        }

        if (list.size() < 3) {
            Collections.shuffle(all);
            for (ResultCard card : all) {
                if (card.isVisible()) {
                    if (card.getColor() != FunctionCardView.ColorTheme.RED) {
                        if (list.size() < 3) {
                            list.add(card);
                        }
                    }
                }

            }
        }
        Collections.shuffle(list);
        return list;
    }

    /**
     * Called from the posted entrance runnable; the models are built on a new worker thread and
     * the views are filled back on the UI thread.
     */
    private void loadCards() {
        final long start = System.currentTimeMillis();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The holders exist only once this thread has run, which is why onDestroy checks
                // them for null.
                nativeAdLoader = new AdHolder("result_native");
                bannerAdLoader = new AdHolder("app_banner");

                final List<ResultCard> functionData = buildFunctionCards(resultCategory);

                final CleanSummary cleanSummary = new CleanSummary(CleanerResultActivity.this);
                final WeatherCard weatherData = new WeatherCard(CleanerResultActivity.this);
                final DeviceInfoModel deviceInfo = new DeviceInfoModel(CleanerResultActivity.this);
                final BatteryTimeCards batteryCards = new BatteryTimeCards(CleanerResultActivity.this);
                final AppPackage appPackage = new AppPackage(CleanerResultActivity.this, resultSize);
                final UpdateFlag updateData = new UpdateFlag();
                final FloatingBallCard floatingData = new FloatingBallCard();
                // 3 * 1000 / 3 / 2 is 500 ms: the worker sleeps until 500 ms have passed since
                // start, in step with the 500 ms header shrink. If building the models took
                // longer, delay is negative and there is no sleep.
                long delay = 3 * 1000 / 3 / 2 - (System.currentTimeMillis() - start);
                if (delay > 0) {
                    SystemClock.sleep(delay);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Battery results swap the info card for the total card fed with the app
                        // package data; other categories keep the info card and give it the
                        // battery time data.
                        if (resultCategory == CardType.BATTERY) {

                            batteryTotalCard.setData(appPackage);
                            batteryTotalCard.setVisibility(View.VISIBLE);
                            batteryInfoCard.setVisibility(View.GONE);
                        } else {
                            batteryInfoCard.setData(batteryCards);
                        }
                        if (updateData.isEnabled()) {
                            // 显示更新界面
                            updateCard.setVisibility(View.VISIBLE);
                            AppUtils.logEvent("Show_Resultpage");
                        }


                        // Slots are filled in order, so with two cards the third slot is never
                        // made visible here.
                        if (functionData.size() > 0) {
                            firstFunctionCard.setItem(functionData.get(0));
                            firstFunctionCard.setVisibility(View.VISIBLE);
                        }
                        if (functionData.size() > 1) {
                            secondFunctionCard.setItem(functionData.get(1));
                            secondFunctionCard.setVisibility(View.VISIBLE);
                        }
                        if (functionData.size() > 2) {
                            thirdFunctionCard.setItem(functionData.get(2));
                            thirdFunctionCard.setVisibility(View.VISIBLE);
                        }

                        // The cleaning history card is shown only after a junk clean or phone
                        // boost that passed a size, and only when the summary is valid.
                        if (!TextUtils.isEmpty(resultSize) && (resultCategory == CardType.JUNK || resultCategory == CardType.PHONE_BOOST)) {
                            if (cleanSummary.isValid()) {
                                totalCleanCard.setTotalClean(cleanSummary);
                                totalCleanCard.setVisibility(View.VISIBLE);
                                AppUtils.logEvent("Show_History_Card");
                            }

                        }

                        if (weatherData.isValid()) {
                            weatherCard.setWeatherData(weatherData);
                            weatherCard.setVisibility(View.VISIBLE);
                            AppUtils.logEvent("Show_Weather_Card");
                        }

                        if (floatingData.isNeedShow()) {
                            allInOneCard.setModel(floatingData);
                            allInOneCard.setVisibility(View.VISIBLE);
                        }

                        // Handed the same category that buildFunctionCards skips.
                        moreFunctionCard.setExcludeType(resultCategory);

                        deviceInfoCard.setInfo(deviceInfo);
                        // Ads and the arrow hint start only after the cards finish sliding in, and
                        // not at all once the screen is destroyed and its placements removed.
                        ViewAnimatorHelper.animate(contentLayout)
                                .translationY(0f)//
                                .duration(300)//
                                .withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        nativeAdLoader.showAd(topCard, new AdSpec(-1,280));
                                        bannerAdLoader.showAd(bottomCard, AdSpec.DEFAULT);
                                        animateArrow();
                                    }
                                }).start();
                    }
                });
            }
        }).start();
    }
    /**
     * The home item returns true right away; every other item breaks out of the switch and still
     * reaches super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home: {
                onBackPressed();
            }
            return true;
            case R.id.ao: {
                try {
                    // The app's own package name goes into the shortcut extras together with
                    // from_shortcut and the target className. If getApplicationInfo throws,
                    // nothing after it runs: no shortcut and no toast.
                    ApplicationInfo applicationInfo = AppContext.getContext().getPackageManager().getApplicationInfo(AppContext.getContext().getPackageName(), 0);
                    String name;
                    Bitmap icon;
                    Bundle extras = new Bundle();
                    extras.putString("packageName", applicationInfo.packageName);
                    extras.putBoolean("from_shortcut", true);

                    // Label, icon and launched activity follow resultType, matching the types for
                    // which setupToolbar inflates a menu.
                    switch (resultType) {
                        case 1: // power boost
                            name = AppContext.getContext().getString(R.string.fg);
                            icon = BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.o_);
                            extras.putString("className", PowerBoostActivity.class.getName());
                            ShortcutUtils.createShortcut(AppContext.getContext(), name, icon, PowerBoostActivity.class, extras);
                            AppUtils.logEvent("Create_Hibernate");
                            break;
                        case 3: // phone boost
                            name = AppContext.getContext().getString(R.string.ff);
                            icon = BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.o9);
                            extras.putString("className", BoosterPhoneActivity.class.getName());
                            ShortcutUtils.createShortcut(AppContext.getContext(), name, icon, BoosterPhoneActivity.class, extras);
                            AppUtils.logEvent("Create_Boost");
                            break;
                        case 10: // battery optimization
                            name = AppContext.getContext().getString(R.string.fh);
                            icon = BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.oa);
                            extras.putString("className", PowerOptimizationActivity.class.getName());
                            ShortcutUtils.createShortcut(AppContext.getContext(), name, icon, PowerOptimizationActivity.class, extras);
                            AppUtils.logEvent("Click_Optimize");
                            break;
                    }

                    Toast.makeText(AppContext.getContext(), R.string.fi, Toast.LENGTH_SHORT).show();

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            break;
            case R.id.ax: {
                // Opens the whitelist screen without finishing this page, so back returns here.
                startActivity(new Intent(CleanerResultActivity.this, WhiteListActivity.class));
            }
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        AppUtils.logEvent("ga_showchance_resultint");
        if (interstitialAd != null && !interstitialAd.isShown()) {
            interstitialAd.show();
        } else {
            AppUtils.openMainActivity(this);
            finish();
        }
    }


    private void animateTemperatureDrop() {
        // The listener removes itself on its first call, so the animation runs once, after layout,
        // when getTop holds a laid-out value.
        coolingLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                coolingLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Translating by -getTop moves the layout up to its parent's top while it fades
                // out, both over 1000 ms.
                ObjectAnimator slideUp = ObjectAnimator.ofFloat(coolingLayout, "translationY", -coolingLayout.getTop()).setDuration(1000);
                ObjectAnimator fadeOut = ObjectAnimator.ofFloat(coolingLayout, "alpha", 1, 0).setDuration(1000);
                fadeOut.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        coolingLayout.setVisibility(View.GONE);
                    }
                });
                int targetDisplay = TemperatureUtils.toDisplay(currentTemp - targetTemp);
                ValueAnimator countDown = ValueAnimator.ofInt(TemperatureUtils.toDisplay(currentTemp), targetDisplay).setDuration(1000);
                countDown.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int showValue = (int) animation.getAnimatedValue();
                        resultText.setText(showValue + TemperatureUtils.getUnit());
                    }
                });
                // Timeline: 600 ms delay, slide and fade together until 1600 ms, then the number
                // counts from currentTemp down to the cooled value until 2600 ms; the fade's end
                // listener sets the layout GONE.
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(slideUp, fadeOut);
                animatorSet.play(countDown).after(slideUp);
                animatorSet.setStartDelay(600);
                animatorSet.start();
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null checks cover the case where the loadCards worker has not created the holders yet;
        // each placement is removed and its container emptied.
        if (nativeAdLoader != null) {
            AdManager.getInstance().removeAd(nativeAdLoader.getPlacementId());
            topCard.removeAllViews();
            topCard = null;
        }
        if (bannerAdLoader != null) {
            AdManager.getInstance().removeAd(bannerAdLoader.getPlacementId());
            bottomCard.removeAllViews();
            bottomCard = null;
        }
        // The cooling manager is released for every result type, including types that never
        // started it.
        cpuCoolListener = null;
        CpuCoolingManager.getInstance().release();
    }

    private void onDelayedLoad() {
    }

    /**
     * Slides the arrow up by its own height and back, 300 ms per pass. With REVERSE and a repeat
     * count of 5 it runs six passes, the last one in reverse, so it ends at its start position
     * after 1.8 s.
     */
    private void animateArrow() {
        arrowImage.setVisibility(View.VISIBLE);
        TranslateAnimation arrowAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f);

        arrowAnim.setDuration(300);
        arrowAnim.setRepeatMode(Animation.REVERSE);
        arrowAnim.setRepeatCount(5);
        arrowAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        arrowImage.startAnimation(arrowAnim);
    }


}
