/*
 * Runs the main screen: feature cards, a two-page ViewPager, a side drawer and toolbar, delayed
 * onboarding dialogs and three interstitial ads. onCreate binds views first, then reads the launch
 * intent, then builds MainPopupController from the backNavigation flag that handleIntent set.
 * Result, splash and gift interstitials each start a new load from their close callback, so one
 * stays preloaded. The gift ad serves both the gift-box button and the double-back exit, and
 * giftPending and exitPending tell its callbacks which one is waiting. A foreground listener
 * registered with ActivityMonitor shows the splash ad when the app returns and is removed in
 * onDestroy.
 */
package mobi.calnotro.cleaner.modules.main;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ads.mediation.AdManager;
import com.ads.mediation.AdSpec;
import com.ads.mediation.AdError;
import com.ads.mediation.AdLoadListener;
import com.ads.mediation.AdWrapper;
import android.animation.AnimatorListenerAdapter;
import com.ads.mediation.AdContext;
import com.ads.mediation.BaseActivity;
import com.ads.mediation.CardType;
import com.ads.mediation.DisplayUtils;
import com.ads.mediation.UpdateManager;
import com.ads.mediation.IabManager;
import mobi.calnotro.cleaner.view.LoadingDialog;
import com.ads.mediation.Logger;
import com.ads.mediation.LogUtil;
import com.ads.mediation.Prefs;
import com.ads.mediation.AppRecommendDialog;
import com.ads.mediation.ResultCard;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.calnotro.adlibrary.internal.bean.AdConfig;

import java.lang.reflect.Field;

import mobi.calnotro.cleaner.MainApp;
import mobi.calnotro.cleaner.config.ConfigFacade;
import mobi.calnotro.cleaner.junkclean.PulseCleanerService;
import mobi.calnotro.cleaner.modules.iab.VIPActivity;
import mobi.calnotro.cleaner.modules.main.CarouselFragment.CarouselListener;
import mobi.calnotro.cleaner.modules.main.MainPopupController.AutoStartListener;
import mobi.calnotro.cleaner.modules.main.NavigationFragment.NavigationListener;
import mobi.calnotro.cleaner.modules.main.view.FlippableView;
import mobi.calnotro.cleaner.modules.main.view.NoScrollViewPager;
import mobi.calnotro.cleaner.modules.phoneBoost.BoosterPhoneActivity;
import mobi.calnotro.cleaner.modules.result.view.FunctionCardView;
import mobi.calnotro.cleaner.modules.storage.StorageActivity;
import mobi.calnotro.cleaner.util.ActivityMonitor;
import mobi.calnotro.cleaner.util.ActivityMonitor.ForegroundListener;
import mobi.calnotro.cleaner.util.AppUtils;
import mobi.calnotro.cleaner.util.PrefsHelper;
import mobi.calnotro.cleaner.view.BigFileDialog;
import mobi.calnotro.space.boost.cleaner.R;

import pl.droidsonroids.gif.GifImageView;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener
        , NavigationListener, AutoStartListener, CarouselListener {

    /**
     * Built in onCreate after handleIntent, so it gets the launch intent's backNavigation. It is
     * asked before the big-file dialog and on each resume for the auto-start check, and it calls
     * back onAutoStartRequired on this activity.
     */
    private MainPopupController popupController;
    /**
     * Set from the "back" intent extra, but read only when popupController is constructed. A later
     * value set through onNewIntent therefore does not reach the existing controller.
     */
    private boolean backNavigation;

    private Toolbar toolbar;
    private FlippableView batteryView;
    private FlippableView appManagerView;
    private FlippableView phoneBoostView;
    private FlippableView cpuView;
    private FunctionCardView bigFileCard;
    private FunctionCardView appManagerCard;
    private FunctionCardView photoCleanerCard;
    private FunctionCardView junkCard;
    private FunctionCardView phoneBoostCard;
    private LinearLayout cardContainer;
    private CardView extraCard;
    private View hintView;
    private NoScrollViewPager viewPager;
    private View contentPlaceholder;
    private DrawerLayout drawerLayout;
    private ImageView arrowLeft;
    private ImageView arrowRight;

    /**
     * Action to run once the drawer has finished closing. It is set by performAction and discarded
     * each time the drawer opens.
     */
    private DrawerCloseCallback drawerCloseCallback;
    /**
     * Most recently loaded splash interstitial, null until a load succeeds. Each load replaces it,
     * and the foreground listener shows it.
     */
    private AdWrapper splashInterstitial;
    /**
     * Most recently loaded gift interstitial, null until a load succeeds. It is shared by the gift
     * box and the exit path in onBackPressed.
     */
    private AdWrapper giftInterstitial;
    private ForegroundListener foregroundListener;

    private Handler handler = new Handler();
    private LoadingDialog dialog;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long lastBackPressTime;
    /**
     * True while the gift box waits up to 5 s for an ad. An ad that loads in that window is shown
     * at once.
     */
    private boolean giftPending = false;
    /**
     * Set after the exit ad is shown from onBackPressed. When that ad closes, the activity
     * finishes instead of reloading.
     */
    private boolean exitPending = false;

    @Override
    public void onAutoStartRequired(String action) {
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this).setIcon(R.mipmap.y)
                .setTitle(R.string.s0)
                .setMessage(R.string.c5)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // OK starts an activity for the given intent action, and any failure to
                        // start it is ignored. The auto-start check is marked done either way,
                        // while Cancel leaves it unmarked.
                        try {
                            Intent intent = new Intent(action);
                            startActivity(intent);
                        } catch (Exception e) {
                        }
                        popupController.markAutoStartChecked();
                        AppUtils.logEvent("Click_AutoStart_Dialog");
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        }).create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.al);
        // bindViews must come before the setup calls, which read the view fields it fills.
        // handleIntent must come before popupController is built, because it sets backNavigation.
        bindViews();
        setupToolbar();
        setupDrawer();
        setupCards();
        handleIntent(getIntent());
        registerForegroundListener();
        popupController = new MainPopupController(backNavigation, this);

        // After 1.5 s, shows the recommendation dialog if UpdateManager allows it and records that
        // it was shown. Nothing happens if the activity is finishing by then.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (UpdateManager.getInstance().canShowMainpage()) {
                    new AppRecommendDialog(MainActivity.this).show();
                    UpdateManager.getInstance().markMainpageShown();
                }
            }
        }, 1500);

        addExtraCard();

        disableDrawerEdgeSwipe();

        loadAds();
        loadGiftInterstitial();
        AppUtils.logEvent("ga_enter_app");
        FirebaseAnalytics.getInstance(this).logEvent("login", null);


        // Posted to the UI thread's queue, so refreshContent runs after onCreate has returned
        // rather than inside it.
        drawerLayout.post(this::runDeferredInit);
    }

    private void runDeferredInit() {
        refreshContent();
    }

    private void loadAds() {
        loadResultInterstitial();
        // The native ad is preloaded with AdSpec(-1, 280) and the banner by placement name. The
        // interstitials go through their own methods, which reload themselves.
        AdManager.getInstance().preloadNative("result_native", new AdSpec(-1, 280));
        AdManager.getInstance().preloadBanner("app_banner");
        loadSplashInterstitial();
    }

    private void loadResultInterstitial() {
        AdContext.getInstance().loadAd("result_int", new AdLoadListener() {
            @Override
            public void onAdClosed(AdConfig.AdUnit unit) {
                // A fresh load starts after every close so one stays ready. onResume also starts a
                // load on each resume.
                loadResultInterstitial();
            }
        });
    }

    private void loadSplashInterstitial() {
        AdContext.getInstance().loadAd("splash_int", new AdLoadListener() {
            @Override
            public void onAdLoaded(AdWrapper ad, boolean isPreload) {
                // Replaces any earlier splash ad. The listener also reloads after each close, and
                // onBecameBackground starts another load.
                splashInterstitial = ad;
            }

            @Override
            public void onAdClosed(AdConfig.AdUnit unit) {
                loadSplashInterstitial();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.d, menu);
        // The item a1u is removed right after inflation, so it does not appear in the action bar.
        menu.removeItem(R.id.a1u);
        return super.onCreateOptionsMenu(menu);
    }

    private void disableDrawerEdgeSwipe() {
        try {
            // Sets DrawerLayout's declared field "g" to 0 by reflection. If the field is missing
            // or not accessible, the stack trace is printed and the drawer keeps its existing
            // behaviour.
            Field dragMode = DrawerLayout.class.getDeclaredField("g");
            dragMode.setAccessible(true);
            dragMode.setInt(drawerLayout, 0);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home (the toolbar navigation icon) opens the drawer from the start edge. a1u logs one of
        // two events, depending on monthly-VIP status, and then opens VIPActivity.
        switch (id) {
            case R.id.a1u:
                if (IabManager.getInstance().isMonthlyVip()) {
                    AppUtils.logEvent("Click_UpgradeIcon_MainPage");
                } else {
                    AppUtils.logEvent("Click_VIPIcon_MainPage");
                }
                startActivity(new Intent(this, VIPActivity.class));
                return true;
            case android.R.id.home:
                drawerLayout.openDrawer(Gravity.START);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void playHintAnimation() {
        hintView.setVisibility(View.VISIBLE);
        // Keyframes are evenly spaced over the 1500 ms run. The hint slides from one view height
        // above into place during the first third while opaque, fades out in the second third and
        // stays hidden in the last. AccelerateInterpolator skews these times. With repeat count 2
        // it plays three times, about 4.5 s, before the end listener sets it GONE.
        PropertyValuesHolder moveUp = PropertyValuesHolder.ofFloat("translationY", -hintView.getHeight(),
                0.f, 0.f, 0.f);
        PropertyValuesHolder fade = PropertyValuesHolder.ofFloat("alpha", 1f, 1f, 0.f, 0.f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(hintView, moveUp, fade);
        animator.setDuration(1500);
        animator.setRepeatCount(2);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                hintView.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    private void bindViews() {
        phoneBoostCard = findViewById(R.id.ec);
        appManagerCard = findViewById(R.id.e_);
        batteryView = findViewById(R.id.j3);
        appManagerView = findViewById(R.id.j2);
        phoneBoostView = findViewById(R.id.j4);
        cpuView = findViewById(R.id.j5);
        bigFileCard = findViewById(R.id.e9);
        photoCleanerCard = findViewById(R.id.ea);
        junkCard = findViewById(R.id.eb);
        cardContainer = findViewById(R.id.ef);
        arrowLeft = findViewById(R.id.gb);
        arrowRight = findViewById(R.id.gc);
        hintView = findViewById(R.id.kh);
        // Inflated with cardContainer only for its layout params and not attached. addExtraCard
        // inserts it later at a computed index.
        extraCard = (CardView) LayoutInflater.from(this).inflate(R.layout.dr, cardContainer, false);
        junkCard.setFromMainUI(1);

        contentPlaceholder = findViewById(R.id.te);
        viewPager = findViewById(R.id.a1l);
        GifImageView giftBox = findViewById(R.id.hu);
        // Loads the asset ic_gift.gif with a loop count of 65535. If loading throws, the error is
        // logged and no click listener is set, so the gift flow cannot start from this view.
        try {
            LogUtil.debug("show gift box");
            pl.droidsonroids.gif.GifDrawable gifDrawable = new pl.droidsonroids.gif.GifDrawable(getAssets().openFd("ic_gift.gif"));
            gifDrawable.setLoopCount(65535);
            giftBox.setImageDrawable(gifDrawable);
            giftBox.setOnClickListener(view -> onGiftBoxClick(view));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug("show gift box failed:" + e.getLocalizedMessage());
        }
    }

    private void onGiftBoxClick(View view) {
        AppUtils.logEvent("ga_giftbox_click");
        AppUtils.logEvent("ga_showchance_giftint");
        showGiftAd();
    }

    private void showGiftAd() {
        // Shows the stored gift ad if one is loaded and not yet shown. Otherwise it sets
        // giftPending, starts a load and shows the loading dialog for up to 5 s. If the load
        // finishes at 2 s, onAdLoaded hides the dialog and shows the ad. If it finishes at 6 s,
        // onGiftWaitEnd has already cleared the flag, so the ad is only stored.
        if (giftInterstitial != null && !giftInterstitial.isShown()) {
            giftInterstitial.show();
        } else {
            // 倒计时5秒加载广告
            giftPending = true;
            loadGiftInterstitial();
            showLoading(R.string.ak);
            viewPager.postDelayed(() -> onGiftWaitEnd(), 5000L);
        }
    }

    private void onGiftWaitEnd() {
        // Ends the wait whether or not an ad arrived. After onAdLoaded has already handled it,
        // this only re-clears the flag and finds the dialog closed.
        giftPending = false;
        hideLoading();
    }

    public void showLoading(int messageRes){
        // One dialog is created lazily and reused. A call while it is already showing keeps the
        // first message.
        if (dialog==null) {
            dialog=LoadingDialog.create(this);
        }
        if (dialog.isShowing()) {
            return;
        }
        if (!isFinishing()) {
            dialog.setMessage(messageRes);
            dialog.show();
        }
    }

    public void hideLoading(){
        // Does nothing before showLoading has created the dialog, or once the activity is
        // finishing.
        if (dialog==null) {
            return;
        }
        if(isFinishing()){
            return;
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void loadGiftInterstitial() {
        AdContext.getInstance().loadAd("gift_int", new AdLoadListener() {
            @Override
            public void onAdFailed(AdError error, AdConfig.AdUnit unit) {
                // A failed load ends any pending gift wait at once, instead of leaving the dialog
                // up for the rest of the 5 s.
                hideLoading();
                giftPending = false;
            }

            @Override
            public void onAdLoaded(AdWrapper ad, boolean isPreload) {
                giftInterstitial = ad;
                if (giftPending) {
                    hideLoading();
                    giftPending = false;
                    ad.show();
                }
            }

            @Override
            public void onAdClosed(AdConfig.AdUnit unit) {
                // After the exit ad closes, the activity finishes. Any other close starts a new
                // load, so the next gift click or exit has an ad.
                if (exitPending) {
                    finish();
                } else {
                    loadGiftInterstitial();
                }
            }
        });
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.il);
        toolbar.setTitleTextColor(Color.WHITE);

        // VIP users get their own title text and colour, overriding the white set just above.
        if (IabManager.getInstance().isVip()) {
            toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.gg));
            toolbar.setTitle(R.string.qr);
        }

        // Chooses drawable cr when "is_vip_show" is set, or when "is_trigger_big_file_red" is set
        // and the config enables big files; otherwise op. Opening the drawer switches it back to
        // op.
        if (Prefs.getBoolean("is_vip_show", false) ||
                (Prefs.getBoolean("is_trigger_big_file_red", false) &&
                        ConfigFacade.getInstance().getAppConfig().getConsts().isShowBigFile())) {
            toolbar.setNavigationIcon(R.drawable.cr);
        } else {
            toolbar.setNavigationIcon(R.drawable.op);
        }
        setSupportActionBar(toolbar);
    }

    private void setupDrawer() {
        drawerLayout = findViewById(R.id.gj);
        drawerLayout.setFocusableInTouchMode(false);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            // drawer slide
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            // drawer opened
            @Override
            public void onDrawerOpened(View drawerView) {
                // Drops any callback left from an earlier performAction, so a callback runs only
                // on the close that follows its own call.
                drawerCloseCallback = null;

                toolbar.setNavigationIcon(R.drawable.op);

                AppUtils.logEvent("Show_Leftside");
            }

            // drawer closed
            @Override
            public void onDrawerClosed(View drawerView) {
                // The callback is not cleared after running; it stays until the next open discards
                // it.
                if (drawerCloseCallback != null) {
                    drawerCloseCallback.onDrawerClosed();
                }
            }

            // drawer state changed
            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    private void setupCards() {
        appManagerView.setType(CardType.APP_MANAGER);
        batteryView.setType(CardType.BATTERY);
        phoneBoostView.setType(CardType.PHONE_BOOST);
        cpuView.setType(CardType.CPU);
        bigFileCard.setItem(new ResultCard(CardType.BIG_FILE, 0));
        appManagerCard.setItem(new ResultCard(CardType.APP_MANAGER, 0));
        photoCleanerCard.setItem(new ResultCard(CardType.PHOTO_CLEANER, 0));
        junkCard.setItem(new ResultCard(CardType.JUNK, 0));
        phoneBoostCard.setItem(new ResultCard(CardType.PHONE_BOOST, 0));

        // Page 0 is the storage summary. Page 1 is the carousel, which reports back through
        // onReady. With a count of 2, only positions 0 and 1 are requested.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            // page fragment for the given position
            @Override
            public Fragment getItem(int i) {
                switch (i) {
                    case 0:
                        return new StorageSummaryFragment();
                    case 1:
                        CarouselFragment fragment = new CarouselFragment();
                        fragment.setListener(MainActivity.this);
                        return fragment;
                    default:
                        return null;
                }
            }

            // page count
            @Override
            public int getCount() {
                return 2;
            }
        });
        viewPager.addOnPageChangeListener(this);
        // Swiping and the arrows stay off until CarouselFragment calls onReady(true).
        setPagerScrollable(false);

        Point screenSize = new Point();
        DisplayUtils.getScreenSize(this, screenSize);
        ViewGroup.LayoutParams lp = contentPlaceholder.getLayoutParams();
        // Fills the space left by the status bar, navigation bar and dimension d_. For example,
        // 2000 − 63 − 126 − 168 = 1643 px.
        lp.height = screenSize.y - DisplayUtils.getStatusBarHeight(this)
                - DisplayUtils.getNavigationBarHeight(this) - getResources()
                .getDimensionPixelSize(R.dimen.d_);
        contentPlaceholder.setLayoutParams(lp);
        // The delay lets hintView be laid out first, so getHeight in playHintAnimation returns its
        // measured height rather than 0.
        hintView.postDelayed(new Runnable() {
            @Override
            public void run() {
                playHintAnimation();
            }
        }, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadResultInterstitial();
        // Re-runs the auto-start check on every resume. The controller's listener is this
        // activity, so the dialog can appear from here.
        popupController.checkAutoStart();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first. Otherwise a press more than 2000 ms after the last
        // toast shows the toast again, and a press within 2000 ms exits. A toast at t=10 000
        // followed by a press at t=11 500 gives 1500, so the app exits; a press at t=12 100 gives
        // 2100 and shows the toast again.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(this, R.string.qt, Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            AppUtils.logEvent("ga_showchance_giftint");
            // With no gift ad, or one already shown, the default back runs. Otherwise the ad is
            // shown and exitPending makes its close finish the activity.
            if (giftInterstitial == null || giftInterstitial.isShown()) {
                super.onBackPressed();
                return;
            }
            giftInterstitial.show();
            AppUtils.logEvent("ad_event_show_exitad");
            exitPending = true;
        }
    }

    @Override
    public void performAction(DrawerCloseCallback callback) {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }
        // Stored even when the drawer was already shut, but it only runs from onDrawerClosed.
        this.drawerCloseCallback = callback;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the anonymous listener so ActivityMonitor stops holding a reference to this
        // destroyed activity.
        ActivityMonitor.getInstance().removeForegroundListener(foregroundListener);
        foregroundListener = null;
    }

    @Override
    public void onClose() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        // A "language" extra starts the received intent and finishes this instance instead of
        // handling it here.
        if (intent.getBooleanExtra("language", false)) {
            startActivity(intent);
            finish();
            return;
        }
        // setIntent makes later getIntent calls return this intent.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // The branches are exclusive. A notification "home" only logs, and action 0x1001 opens
        // StorageActivity. Only the remaining case updates backNavigation and schedules the
        // big-file check.
        if ("home".equals(intent.getStringExtra("NotificationBar"))){
            AppUtils.logEvent("Click_Home");
        } else if (intent.getIntExtra("action", 0) == 0x1001) {
            startActivity(new Intent(this, StorageActivity.class));
        } else {
            backNavigation = intent.getBooleanExtra("back", false);

            // From onCreate, popupController is still null here; the 1000 ms delay lets it be
            // constructed first.
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    if (popupController.tryShowBigFileDialog()) {
                        new BigFileDialog(MainActivity.this).show();
                    }
                }
            }, 1000);
        }
    }

    private void setPagerScrollable(boolean scrollable) {
        // Keeps the arrows' visibility in step with whether the pager can be swiped.
        viewPager.setScrollable(scrollable);
        arrowLeft.setVisibility(scrollable ? View.VISIBLE : View.GONE);
        arrowRight.setVisibility(scrollable ? View.VISIBLE : View.GONE);
    }

    private void addExtraCard() {
        // VIP users get no extra card.
        if (IabManager.getInstance().isVip()) {
            return;
        }

        int pos = cardContainer.getChildCount();
        // Inserts after the second visible child. With visibilities GONE, VISIBLE, GONE, VISIBLE,
        // VISIBLE, the second visible child is index 3, so pos is 4. With fewer than two visible
        // children, pos stays at the child count and the card is appended.
        for (int i = 0, cnt = 0, count = pos; i < count; i++) {
            View child = cardContainer.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                cnt++;
                if (cnt == 2) {
                    pos = i + 1;
                    break;
                }
            }
        }

        cardContainer.addView(extraCard, pos);
    }

    // page scrolled
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    // page selected
    @Override
    public void onPageSelected(int position) {
        // Swaps drawables c9 and c6 between the two arrows for each page. Any other position
        // leaves them unchanged.
        switch (position) {
            case 0:
                arrowLeft.setImageResource(R.drawable.c9);
                arrowRight.setImageResource(R.drawable.c6);
                break;
            case 1:
                arrowLeft.setImageResource(R.drawable.c6);
                arrowRight.setImageResource(R.drawable.c9);
                break;
        }
    }

    // page scroll state changed
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onReady(boolean scrollable) {
        // true enables swiping and scrolls smoothly to carousel page 1. false disables swiping and
        // jumps to page 0 without animation.
        setPagerScrollable(scrollable);
        viewPager.setCurrentItem(scrollable ? 1 : 0, scrollable);
    }

    private void registerForegroundListener() {
        foregroundListener = new ForegroundListener() {
            @Override
            public void onBecameForeground() {
                MainApp.inForeground = true;

                String name = ActivityMonitor.getInstance().getTopActivityName();
                // Allowed when config show_on_fullad is set, or when the top activity name
                // contains none of the three substrings. The last show must also be older than the
                // interval: 30 minutes gives 1 800 000 ms since "last_show_splashad".
                if (ConfigFacade.getInstance().getAppConfig().splash_ad.show_on_fullad ||
                        (!name.contains("AudienceNetworkActivity")
                                && !name.contains("AdActivity")
                                && !name.contains("AdUnit"))) {
                    long lastShowTime = PrefsHelper.getLong("last_show_splashad", 0);
                    if (System.currentTimeMillis() - lastShowTime >
                            ConfigFacade.getInstance().getAppConfig()
                                    .splash_ad.show_interval_minutes * 60 * 1000) {
                        AppUtils.logEvent("ga_showchance_splashint");
                        if (splashInterstitial != null) {
                            if (!splashInterstitial.isShown()) {
                                // The timestamp is saved before the 600 ms delayed show, so a
                                // quick second return within the interval is blocked. It is saved
                                // only when a loaded, unshown ad exists.
                                PrefsHelper.putLong("last_show_splashad", System.currentTimeMillis());
                                drawerLayout.postDelayed(() -> showSplashAd(), 600);
                            }
                        }
                    } else {
                        Logger.info("not show splash ad, interval limit");
                    }
                }

                Logger.log("MainApp", "onBecameForeground", "");
            }

            private void showSplashAd() {
                splashInterstitial.show();
            }

            @Override
            public void onBecameBackground() {
                // Going to the background clears BoosterPhoneActivity's cleaned items and starts
                // fresh gift and splash loads for the next return.
                MainApp.inForeground = false;

                BoosterPhoneActivity.clearCleanedItems();

                loadGiftInterstitial();
                loadSplashInterstitial();

                Logger.log("MainApp", "onBecameBackground", "");
            }
        };
        ActivityMonitor.get(this).addForegroundListener(foregroundListener);
    }

    @Override
    protected void onStartup() {
        PulseCleanerService.startJunkScan();
    }

    /**
     * Passed to performAction and run once the drawer has finished closing.
     */
    public interface DrawerCloseCallback {
        void onDrawerClosed();
    }
}
