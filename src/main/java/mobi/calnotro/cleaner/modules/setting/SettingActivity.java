/*
 * Builds the settings screen from seventeen SettingItemView rows. The rows are filled from
 * parallel title and icon arrays and wired by index to their actions. In refreshItems, stored
 * preferences decide each row's toggle image and caption. The toggle handlers write the new value
 * and redraw the row; the notice and notification bar handlers also post a SettingEvent on
 * EventBus. Several rows are hidden. Tapping the version row five times flips a debug flag, posts
 * a DebugModeEvent and shows or hides a debug panel whose check box starts the CPU monitor in
 * PulseCleanerService.
 */
package mobi.calnotro.cleaner.modules.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.ads.mediation.AppContext;
import com.ads.mediation.BaseActivity;
import com.ads.mediation.CardEvents;
import com.ads.mediation.UpdateManager;
import com.ads.mediation.FloatingBallManager;
import com.ads.mediation.Logger;
import com.ads.mediation.Prefs;
import com.ads.mediation.RatingHelper;
import com.ads.mediation.SettingEvent;

import java.util.Locale;

import mobi.calnotro.cleaner.config.ConfigFacade;
import mobi.calnotro.cleaner.junkclean.PulseCleanerService;
import mobi.calnotro.cleaner.modules.deviceinfo.DeviceInfoActivity;
import mobi.calnotro.cleaner.modules.setting.view.SettingItemView;
import mobi.calnotro.cleaner.modules.whitelist.WhiteListActivity;
import mobi.calnotro.cleaner.util.AppUtils;
import mobi.calnotro.cleaner.util.PrefsHelper;
import mobi.calnotro.space.boost.cleaner.R;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Counts taps on the version row; it is reset only when it reaches clickThreshold, so the five
     * taps need not come in quick succession.
     */
    private int clickCount = 0;
    private final int clickThreshold = 5;
    private UpdateManager updateManager;
    private String[] languageNames;
    private TextView debugLabel;
    private CheckBox debugCheckBox;
    private LinearLayout debugPanel;
    private RelativeLayout versionRow;

    private SettingItemView temperatureItem, languageItem, privacyItem, whiteListItem, deviceInfoItem, versionItem, shortcutItem;

    private SettingItemView noticeItem, notificationBarItem, floatingBallItem, fastChargeItem, chargingScreenItem, lockScreenItem, gameBoostItem,
            appLockItem, cleanReminderItem, aboutItem;
    /**
     * Indexed like itemTitles and itemIcons, which each hold 17 entries; initViews fills it so
     * that row i takes title i, icon i and action case i.
     */
    private SettingItemView[] items = new SettingItemView[17];
    private String deviceModel;
    private Toolbar toolbar;

    /**
     * Position matters: entry 1 is also the language chooser's title, entry 2 the privacy page
     * title and entry 9 the fast charge screen's title.
     */
    private static int[] itemTitles = {R.string.pg, R.string.pc, R.string.pm, R.string.kc, R.string.k7, R.string.pl,
            R.string.k6, R.string.pd, R.string.pe, R.string.e9, R.string.k5, R.string.jn,
            R.string.nw, R.string.k8, R.string.i8, R.string.mw, R.string.g6};


    private static int[] itemIcons = {R.drawable.ng, R.drawable.n_, R.drawable.nh, R.drawable.n9, R.drawable.n6, R.drawable.ni,
            R.drawable.ne, R.drawable.n3, R.drawable.nb, R.drawable.nf, R.drawable.n2, R.drawable.na,
            R.drawable.nd, R.drawable.nf, R.drawable.n8, R.drawable.o7, R.drawable.o8};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b0);
        updateManager = UpdateManager.getInstance();
        languageNames = getResources().getStringArray(R.array.a);
        initToolbar();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void initViews() {
        // All 17 slots must be filled here, since the loop below calls methods on each entry.
        items[0] = temperatureItem = findViewById(R.id.jk);
        items[1] = languageItem = findViewById(R.id.jc);
        items[2] = privacyItem = findViewById(R.id.jl);
        items[3] = whiteListItem = findViewById(R.id.jb);
        items[4] = deviceInfoItem = findViewById(R.id.j8);
        items[5] = versionItem = findViewById(R.id.jn);
        items[6] = shortcutItem = findViewById(R.id.jh);
        items[7] = noticeItem = findViewById(R.id.j7);
        items[8] = notificationBarItem = findViewById(R.id.je);
        items[9] = fastChargeItem = findViewById(R.id.ji);
        items[10] = chargingScreenItem = findViewById(R.id.j6);
        items[11] = lockScreenItem = findViewById(R.id.jd);
        items[12] = gameBoostItem = findViewById(R.id.jf);
        items[13] = appLockItem = findViewById(R.id.jj);
        items[14] = floatingBallItem = findViewById(R.id.j_);
        items[15] = cleanReminderItem = findViewById(R.id.jg);
        items[16] = aboutItem = findViewById(R.id.j9);

        for (int i = 0; i < items.length; i++) {
            items[i].setLeftIcon(itemIcons[i]);
            items[i].setMainTitle(itemTitles[i]);
            // Row 0 and rows 7 through 16 get a toggle image; rows 1 to 6 get none here. The bound
            // i < 17 always holds because the array length is 17.
            if (i == 0) {
                items[0].setToggleImage(R.drawable.n4);
            } else if (i > 6 && i < 17) {
                items[i].setToggleImage(R.drawable.nc);
            }

            // Copied into a final local so the anonymous listener can capture it; each listener
            // keeps its own row index.
            final int index = i;
            items[i].setOnToggleChangeListener(new SettingItemView.OnToggleListener() {
                @Override
                public void onToggle() {
                    switch (index) {
                        case 0:
                            toggleTemperatureUnit();
                            break;
                        case 1:
                            openLanguageChooser();
                            break;
                        // Actions go by index. Row 2 (privacyItem) opens the privacy page, row 3
                        // (whiteListItem) opens the white list, and row 4 (deviceInfoItem) opens
                        // device info.
                        case 2:
                            openPrivacyPolicy();
                            break;
                        case 3:
                            openWhiteList();
                            break;
                        case 4:
                            openDeviceInfo();
                            break;
                        case 5:
                            checkForUpdate();
                            break;
                        case 6:
                            showComingSoon(true);
                            break;
                        case 7:
                            toggleNotice();
                            break;
                        case 8:
                            toggleNotificationBar();
                            break;
                        case 9:
                            onFastChargeToggle();
                            break;
                        case 10:
                            onChargingScreenToggle();
                            break;
                        case 11:
                            onLockScreenToggle();
                            break;
                        case 12:
                            onGameBoostToggle();
                            break;
                        case 13:
                            onAppLockToggle();
                            break;
                // 14. 悬浮球开关
                        case 14:
                            toggleFloatingBall();
                            break;
                        case 15:
                            onCleanReminderToggle();
                            break;
                        case 16:
                            onAboutToggle();
                            break;
                    }
                }
            });
        }
        // These two rows are hidden at once; refreshItems hides fast charge again with
        // setVisibility.
        gameBoostItem.setItemVisible(false);
        fastChargeItem.setItemVisible(false);

        // If the package lookup fails, the version row is left without content and the stack trace
        // is printed.
        try {
            PackageManager packageManager = AppContext.getContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            String version = packageInfo.versionName;
            versionItem.setContent(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        refreshItems();
        versionRow = findViewById(R.id.rh);
        versionRow.setOnClickListener(this);
        debugLabel = findViewById(R.id.fx);
        debugPanel = findViewById(R.id.n1);
        debugCheckBox = findViewById(R.id.u7);
        // Restores the debug label and panel from the stored flag so they match the state left by
        // the last five-tap toggle.
        boolean isDebugEnabled = PrefsHelper.getBoolean("debug_mode_enabled", false);
        debugLabel.setText(isDebugEnabled ? getString(R.string.fn) : "");
        debugPanel.setVisibility(isDebugEnabled ? View.VISIBLE : View.GONE);
        // Checking or unchecking the box both start the CPU monitor; isChecked is not consulted.
        debugCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PulseCleanerService.startCpuMonitor(SettingActivity.this);
            }
        });


    }

    private void refreshItems() {
        privacyItem.setContent(R.string.ph);
        whiteListItem.setContent(R.string.pb);

        // This caption is replaced by the device model at the end of refreshItems.
        deviceInfoItem.setContent(R.string.pb);
        shortcutItem.setContent(R.string.pf);


        // Only the values 0 and 1 are handled; any other stored value leaves row 0 with the image
        // set in initViews and no caption.
        if (PrefsHelper.getInt("temperature_unit", 0) == 0) {
            temperatureItem.setToggleImage(R.drawable.n4);
            temperatureItem.setContent(R.string.p_);
        } else if (PrefsHelper.getInt("temperature_unit", 0) == 1) {
            temperatureItem.setToggleImage(R.drawable.n7);
            temperatureItem.setContent(R.string.pa);
        }

        // An empty stored name, or one equal to R.string.jm, falls back to showing R.string.jm;
        // otherwise the stored name is shown as is.
        String language = PrefsHelper.getString("language", languageNames[0]);
        if (!TextUtils.isEmpty(language) && !getResources().getString(R.string.jm).equals(language)) {
            languageItem.setContent(language);
        } else {
            languageItem.setContent(getResources().getString(R.string.jm));
        }


        // The default, 0, uses the nc image and pj caption that the notification bar row shows
        // when on; toggleNotice moves from 0 to 1 by posting false.
        if (PrefsHelper.getInt("isNoticeOpen", 0) == 0) {
            noticeItem.setToggleImage(R.drawable.nc);
            noticeItem.setContent(R.string.pj);
        } else if (PrefsHelper.getInt("isNoticeOpen", 0) == 1) {
            noticeItem.setToggleImage(R.drawable.n5);
            noticeItem.setContent(R.string.pi);
        }

        if (updateManager.hasMatchingVersion()) {
            versionItem.setIndicatorVisible(true);
        } else {
            versionItem.setIndicatorVisible(false);
        }

        // The stored flag falls back to the remote config default, so before any toggle the row
        // shows what the config says.
        if (Prefs.getBoolean("SHOW_NOTIFICATION_BAR", ConfigFacade.getInstance().getAppConfig().getConsts().isShowNotificationBar())) {
            notificationBarItem.setToggleImage(R.drawable.nc);
            notificationBarItem.setContent(R.string.pj);
        } else {
            notificationBarItem.setToggleImage(R.drawable.n5);
            notificationBarItem.setContent(R.string.pi);
        }
        notificationBarItem.setItemVisible(true);
        fastChargeItem.setVisibility(View.GONE);

        chargingScreenItem.setVisibility(View.GONE);


        appLockItem.setVisibility(View.GONE);


        lockScreenItem.setVisibility(View.GONE);

        cleanReminderItem.setVisibility(View.GONE);
        aboutItem.setVisibility(View.GONE);

        // The row reads as on when the stored flag is set or the widget is already showing, even
        // though the row is hidden just below.
        if (Prefs.getBoolean("floating_ball_enabled", ConfigFacade.getInstance().getAppConfig().getConsts().isShowFloatingBall()) || FloatingBallManager.getInstance().isWidgetVisible()) {
            floatingBallItem.setToggleImage(R.drawable.nc);
            floatingBallItem.setContent(R.string.pj);
        } else {
            floatingBallItem.setToggleImage(R.drawable.n5);
            floatingBallItem.setContent(R.string.pi);
        }
        floatingBallItem.setItemVisible(false);

        // Manufacturer and model are joined with a space, e.g. manufacturer M and model X give "M
        // X".
        deviceModel = Build.MANUFACTURER + " " + Build.MODEL;
        deviceInfoItem.setContent(deviceModel);
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.il);
        toolbar.setTitle(getString(R.string.p9));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // Only taps on the version row count. Example: taps one to four only raise clickCount; the
        // fifth reaches 5, flips the stored flag, resets the count to 0 and posts the new mode.
        if (v.getId() == R.id.rh) {
            clickCount++;
            if (clickCount >= clickThreshold) {
                boolean currentMode = PrefsHelper.getBoolean("debug_mode_enabled", false);

                PrefsHelper.putBoolean("debug_mode_enabled", !currentMode);
                clickCount = 0;

                CardEvents.DebugModeEvent modeEvent = new CardEvents.DebugModeEvent(!currentMode);
                EventBus.getDefault().post(modeEvent);

                boolean newMode = !currentMode;
                debugLabel.setText(newMode ? getString(R.string.fn) : "");
                debugPanel.setVisibility(newMode ? View.VISIBLE : View.GONE);
                // The toast follows the new state: turning the mode on shows R.string.fn, the same
                // text placed in debugLabel, and turning it off shows R.string.fm.
                Toast.makeText(this, currentMode ? R.string.fm : R.string.fn, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void showComingSoon(boolean useToast) {
        Toast.makeText(AppContext.getContext(), R.string.fi, Toast.LENGTH_SHORT).show();
    }

    private void checkForUpdate() {
        // Uses the same check as the version row's indicator, so the store opens only when the
        // indicator is shown.
        if (UpdateManager.getInstance().hasMatchingVersion()) {
            RatingHelper.openStore(this);
        } else {
            Toast.makeText(this, R.string.rh, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Flips 0 to 1 and 1 to 0, redrawing row 0 and saving the new unit; other stored values are
     * left untouched.
     */
    private void toggleTemperatureUnit() {
        int unit = PrefsHelper.getInt("temperature_unit", 0);
        if (unit == 0) {
            temperatureItem.setToggleImage(R.drawable.n7);
            temperatureItem.setContent(R.string.pa);
            PrefsHelper.putInt("temperature_unit", 1);
        } else if (unit == 1) {
            temperatureItem.setToggleImage(R.drawable.n4);
            temperatureItem.setContent(R.string.p_);
            PrefsHelper.putInt("temperature_unit", 0);
        }
    }

    /**
     * Opens ChooseLanguageActivity; on return the language caption is not refreshed, since
     * refreshItems is called only from initViews.
     */
    private void openLanguageChooser() { startActivity(new Intent().setClass(SettingActivity.this, ChooseLanguageActivity.class)); }

    private void openPrivacyPolicy() {
        Locale locale = Locale.getDefault();
        Intent intent = new Intent();
        intent.setClass(this, SettingWebViewActivity.class);
        // Query parameters are appended with '?', so the configured privacy address is expected to
        // carry no query of its own. Example: a default locale of en_US yields
        // ...?language=en&country=US&channel= followed by the fixed channel name.
        String url = ConfigFacade.getInstance().getAppConfig().getProtocolUrl().getPrivacy() + "?language=" + locale.getLanguage() + "&country=" + locale.getCountry() + "&channel=" + "supocleaner";
        // The extras url and title are the keys SettingWebViewActivity reads in onCreate.
        intent.putExtra("url",  url);
        Logger.logValues(new Object[]{"privacy", url});
        intent.putExtra("title", getString(R.string.pm));
        startActivity(intent);
    }

    /**
     * Both navigation helpers log an analytics event after starting the target screen.
     */
    private void openWhiteList() { startActivity(new Intent().setClass(SettingActivity.this, WhiteListActivity.class)); AppUtils.logEvent("Click_WhitePage"); }

    private void openDeviceInfo() { startActivity(new Intent().setClass(SettingActivity.this, DeviceInfoActivity.class)); AppUtils.logEvent("Click_EquipmentInformation");}

    private void toggleNotificationBar() {
        // The default comes from the remote config, as in refreshItems, so the row and the toggle
        // agree on the initial state. The event's second argument is 2 for this row and 1 for the
        // notice row.
        if (Prefs.getBoolean("SHOW_NOTIFICATION_BAR", ConfigFacade.getInstance().getAppConfig().getConsts().isShowNotificationBar())) {
            notificationBarItem.setToggleImage(R.drawable.n5);
            notificationBarItem.setContent(R.string.pi);
            Prefs.putBoolean("SHOW_NOTIFICATION_BAR", false);
            SettingEvent event = new SettingEvent(false, 2);
            EventBus.getDefault().post(event);
            AppUtils.logEvent("Close_Resident_Notice");
        } else {
            notificationBarItem.setToggleImage(R.drawable.nc);
            notificationBarItem.setContent(R.string.pj);
            Prefs.putBoolean("SHOW_NOTIFICATION_BAR", true);
            SettingEvent event = new SettingEvent(true, 2);
            EventBus.getDefault().post(event);
            AppUtils.logEvent("Open_Resident_Notice");
        }
    }

    private void toggleNotice() {
        // Moving from 0 to 1 posts false and moving back posts true, both with type 1; a value
        // other than 0 or 1 makes the toggle do nothing.
        int notice = PrefsHelper.getInt("isNoticeOpen", 0);
        if (notice == 0) {
            noticeItem.setToggleImage(R.drawable.n5);
            noticeItem.setContent(R.string.pi);
            PrefsHelper.putInt("isNoticeOpen", 1);
            SettingEvent event = new SettingEvent(false, 1);
            EventBus.getDefault().post(event);
        } else if (notice == 1) {
            noticeItem.setToggleImage(R.drawable.nc);
            noticeItem.setContent(R.string.pj);
            PrefsHelper.putInt("isNoticeOpen", 0);
            SettingEvent event = new SettingEvent(true, 1);
            EventBus.getDefault().post(event);
        }
    }

    private void toggleFloatingBall() {
        Logger.logValues(new Object[]{"gxd", "toggleFloatBall"});
        // Here the flag defaults to false, while refreshItems uses the config default, so before
        // anything is stored the first tap turns the ball on.
        if (Prefs.getBoolean("floating_ball_enabled", false)) {
            AppUtils.logEventWithValue("Open_State_Floating Widget", "0");
            floatingBallItem.setToggleImage(R.drawable.n5);
            floatingBallItem.setContent(R.string.pi);
            Prefs.putBoolean("floating_ball_enabled", false);
            // Turning off removes the widget directly; turning on instead asks PulseCleanerService
            // to show it through the ACTION_OPEN_FLOATING_BALL action.
            FloatingBallManager.getInstance().removeWidgetView();

        } else {
            AppUtils.logEventWithValue("Open_State_Floating Widget", "1");
            floatingBallItem.setToggleImage(R.drawable.nc);
            floatingBallItem.setContent(R.string.pj);
            Prefs.putBoolean("floating_ball_enabled", true);
            Intent intent = new Intent(SettingActivity.this, PulseCleanerService.class);
            intent.setAction("ACTION_OPEN_FLOATING_BALL");
            startService(intent);
        }
    }

    /**
     * Toggle handlers of the hidden setting items; they do nothing.
     */
    private void onLockScreenToggle() { }
    private void onFastChargeToggle() { }
    private void onChargingScreenToggle() { }
    private void onGameBoostToggle() { }
    private void onAppLockToggle() { }
    private void onCleanReminderToggle() { }
    private void onAboutToggle() { }

}
