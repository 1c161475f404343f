/*
 * Holds the main app config as public fields that a JSON reader fills, one static nested class per
 * feature, each field starting at its default. To BaseConfig's refresh interval and file version
 * it adds the config name "app_config". ApiClient reads the Consts host from it to build the
 * Retrofit base URL. Getters return the stored sections, arrays and lists themselves, not copies,
 * so a caller that changes them changes the config every other reader of this instance sees.
 */
package mobi.calnotro.cleaner.config.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Main app config (assets/app_config.json, refreshed from the config server as module 4). Field
 * names are the JSON keys. Every nested object starts non-null, so a missing section reads as its
 * defaults.
 */
public class AppConfig extends BaseConfig {
    /**
     * ApiClient.create reads the host through this section each time it builds an API interface,
     * so a changed host reaches only interfaces built after the change.
     */
    public Consts consts = new Consts();
    public Interval interval = new Interval();
    public ResultCard resultCard = new ResultCard();
    public CpuDialog cpuDialog = new CpuDialog();
    public WindowDialog windowDialog = new WindowDialog();
    public BatteryStatus batteryStatus = new BatteryStatus();
    public BatteryRemain batteryRemain = new BatteryRemain();
    public BatteryDraining batteryDraining = new BatteryDraining();
    public ShowRecommendBigFile showRecommendBigFile = new ShowRecommendBigFile();
    public Recommend recommend = new Recommend();
    public AutoStartToast autoStartToast = new AutoStartToast();
    public GpScore gpScore = new GpScore();
    public ProtocolUrl protocolUrl = new ProtocolUrl();
    /**
     * Unlike the other sections, splash_ad is snake_case and has no getter, so code reaches it
     * through the public field; renaming the field also renames the JSON key it is read from.
     */
    public SplashAd splash_ad = new SplashAd();
    /**
     * Starts as an empty string rather than null, so code reading it before any JSON sets it gets
     * "".
     */
    public String segmentId = "";

    /**
     * BaseConfig names the saved file after this value, giving app_config.json; a different string
     * would point at a different file. update_interval is inherited unchanged, 7200 seconds, which
     * is two hours.
     */
    @Override
    public String getConfigName() {
        return "app_config";
    }

    /**
     * This getter and the others below return the live section object, so writes through it are
     * not isolated from the rest of the app.
     */
    public Consts getConsts() {
        return consts;
    }

    public Interval getInterval() {
        return interval;
    }

    public ResultCard getResultCard() {
        return resultCard;
    }

    public CpuDialog getCpuDialog() {
        return cpuDialog;
    }

    public WindowDialog getWindowDialog() {
        return windowDialog;
    }

    public BatteryStatus getBatteryStatus() {
        return batteryStatus;
    }

    public BatteryRemain getBatteryRemain() {
        return batteryRemain;
    }

    public BatteryDraining getBatteryDraining() {
        return batteryDraining;
    }

    public ShowRecommendBigFile getShowRecommendBigFile() {
        return showRecommendBigFile;
    }

    public Recommend getRecommend() {
        return recommend;
    }

    public AutoStartToast getAutoStartToast() {
        return autoStartToast;
    }

    public GpScore getGpScore() {
        return gpScore;
    }

    public ProtocolUrl getProtocolUrl() {
        return protocolUrl;
    }

    public String getSegmentId() {
        return segmentId;
    }

    /** Server host and feature switches. */
    public static class Consts {
        /**
         * Has no trailing slash; ApiClient.create appends one before passing it to Retrofit as the
         * base URL, which Retrofit requires to end in a slash.
         */
        public String apiServerHost = "https://config.example.com";
        public boolean showAppManager = true;
        public boolean showBigFile = true;
        public boolean showBigFileResultCard = true;
        /**
         * The only switch in Consts that starts off; the other four start on.
         */
        public boolean showFloatingBall = false;
        public boolean showNotificationBar = true;

        public String getApiServerHost() {
            return apiServerHost;
        }

        public boolean isShowAppManager() {
            return showAppManager;
        }

        public boolean isShowBigFile() {
            return showBigFile;
        }

        public boolean isShowBigFileResultCard() {
            return showBigFileResultCard;
        }

        public boolean isShowFloatingBall() {
            return showFloatingBall;
        }

        public boolean isShowNotificationBar() {
            return showNotificationBar;
        }
    }

    /**
     * Groups the timing sections: notification also carries every push rule, while each of the
     * other three holds only one or two values.
     */
    public static class Interval {
        public Notification notification = new Notification();
        public PhoneBoost phoneBoost = new PhoneBoost();
        public JunkClean junkClean = new JunkClean();
        public BigFile bigFile = new BigFile();

        public Notification getNotification() {
            return notification;
        }

        public PhoneBoost getPhoneBoost() {
            return phoneBoost;
        }

        public JunkClean getJunkClean() {
            return junkClean;
        }

        public BigFile getBigFile() {
            return bigFile;
        }
    }

    /** Push notifications: check/scan intervals (ms), daily caps, rest hours, and per push N its switch, [days, max] and thresholds. */
    public static class Notification {
        /**
         * 3600000 ms is one hour. Held in an int, so it cannot go past Integer.MAX_VALUE ms, about
         * 24.8 days, unlike the long time fields in later sections.
         */
        public int checkTimeInterval = 3600000;
        /**
         * 7200000 ms is two hours, twice the default check interval.
         */
        public int scanTimeInterval = 7200000;
        /**
         * Four entries by default; the getter hands out the array itself, so code reading a fixed
         * index depends on the length the config carries.
         */
        public int[] dayMax = new int[]{2, 3, 4, 4};
        /**
         * Two pairs by default, {0, 7} and {22, 24}; each inner array is one pair, so a config may
         * list more or fewer of them.
         */
        public int[][] push_rest_time = new int[][]{{0, 7}, {22, 24}};
        /**
         * Each push N below repeats one shape: an on switch, a two-entry day_times of {1, 1}, an
         * int mutual_open of 0, an empty mutual_num list and a priority equal to N, followed by
         * that push's own thresholds.
         */
        public boolean push1_open = true;
        public int[] push1_day_times = new int[]{1, 1};
        public int push1_mutual_open = 0;
        /**
         * An empty ArrayList rather than null, so iterating it needs no null check while the
         * default stands.
         */
        public List<Integer> push1_mutual_num = new ArrayList<>();
        public int push1_priority = 1;
        /**
         * push1 alone has a two-entry junktime, {3, 7}, in addition to its size threshold of 100.
         */
        public int[] push1_junktime = new int[]{3, 7};
        public int push1_junksize = 100;
        public boolean push2_open = true;
        public int[] push2_day_times = new int[]{1, 1};
        public int push2_mutual_open = 0;
        public List<Integer> push2_mutual_num = new ArrayList<>();
        public int push2_priority = 2;
        public int push2_junksize = 200;
        /**
         * The percent thresholds of push2 to push4 are doubles, while the RAM percents of push5 to
         * push7 are floats, so the two groups differ in type and precision.
         */
        public double push2_percent = 70;
        public boolean push3_open = true;
        public int[] push3_day_times = new int[]{1, 1};
        public int push3_mutual_open = 0;
        public List<Integer> push3_mutual_num = new ArrayList<>();
        public int push3_priority = 3;
        public int push3_junksize = 100;
        public double push3_percent = 80;
        public boolean push4_open = true;
        public int[] push4_day_times = new int[]{1, 1};
        public int push4_mutual_open = 0;
        public List<Integer> push4_mutual_num = new ArrayList<>();
        public int push4_priority = 4;
        public double push4_percent = 10;
        public boolean push5_open = true;
        public int[] push5_day_times = new int[]{1, 1};
        public int push5_mutual_open = 0;
        public List<Integer> push5_mutual_num = new ArrayList<>();
        public int push5_priority = 5;
        /**
         * push5 is the only push that also keys on a count, 5, next to its RAM percent.
         */
        public int push5_backgroundapps = 5;
        public float push5_ram_percent = 70f;
        public boolean push6_open = true;
        public int[] push6_day_times = new int[]{1, 1};
        public int push6_mutual_open = 0;
        public List<Integer> push6_mutual_num = new ArrayList<>();
        public int push6_priority = 6;
        public int push6_consume_ram = 300;
        public float push6_ram_percent = 70f;
        public boolean push7_open = true;
        public int[] push7_day_times = new int[]{1, 1};
        public int push7_mutual_open = 0;
        public List<Integer> push7_mutual_num = new ArrayList<>();
        public int push7_priority = 7;
        /**
         * push7 uses a remaining RAM percent, 20, where push5 and push6 use a RAM percent of 70.
         */
        public float push7_ram_percent_remain = 20f;
        public boolean push8_open = true;
        public int[] push8_day_times = new int[]{1, 1};
        public int push8_mutual_open = 0;
        public List<Integer> push8_mutual_num = new ArrayList<>();
        public int push8_priority = 8;
        public int push8_cpu_temperate = 45;
        public boolean push9_open = true;
        public int[] push9_day_times = new int[]{1, 1};
        public int push9_mutual_open = 0;
        public List<Integer> push9_mutual_num = new ArrayList<>();
        public int push9_priority = 9;
        /**
         * Five above push8's default of 45, so under these defaults a reading that passes push9's
         * threshold also passes push8's.
         */
        public int push9_cpu_temperate = 50;
        /**
         * The numbering jumps from push9 to push18; push18 and push19 keep the same shape, with
         * priorities 18 and 19.
         */
        public boolean push18_open = true;
        public int[] push18_day_times = new int[]{1, 1};
        public int push18_mutual_open = 0;
        public List<Integer> push18_mutual_num = new ArrayList<>();
        public int push18_priority = 18;
        public int push18_battery_percent = 20;
        public boolean push19_open = true;
        public int[] push19_day_times = new int[]{1, 1};
        public int push19_mutual_open = 0;
        public List<Integer> push19_mutual_num = new ArrayList<>();
        public int push19_priority = 19;
        public int push19_day_no_use = 7;

        public int getCheckTimeInterval() {
            return checkTimeInterval;
        }

        public int getScanTimeInterval() {
            return scanTimeInterval;
        }

        public int[] getDayMax() {
            return dayMax;
        }

        public int[][] getPush_rest_time() {
            return push_rest_time;
        }

        /**
         * Boolean switches get is-prefixed getters and all other fields get-prefixed ones, each
         * keeping the field's underscore name after the prefix.
         */
        public boolean isPush1_open() {
            return push1_open;
        }

        public int[] getPush1_day_times() {
            return push1_day_times;
        }

        public int getPush1_mutual_open() {
            return push1_mutual_open;
        }

        public List<Integer> getPush1_mutual_num() {
            return push1_mutual_num;
        }

        public int getPush1_priority() {
            return push1_priority;
        }

        public int[] getPush1_junktime() {
            return push1_junktime;
        }

        public int getPush1_junksize() {
            return push1_junksize;
        }

        public boolean isPush2_open() {
            return push2_open;
        }

        public int[] getPush2_day_times() {
            return push2_day_times;
        }

        public int getPush2_mutual_open() {
            return push2_mutual_open;
        }

        public List<Integer> getPush2_mutual_num() {
            return push2_mutual_num;
        }

        public int getPush2_priority() {
            return push2_priority;
        }

        public int getPush2_junksize() {
            return push2_junksize;
        }

        public double getPush2_percent() {
            return push2_percent;
        }

        public boolean isPush3_open() {
            return push3_open;
        }

        public int[] getPush3_day_times() {
            return push3_day_times;
        }

        public int getPush3_mutual_open() {
            return push3_mutual_open;
        }

        public List<Integer> getPush3_mutual_num() {
            return push3_mutual_num;
        }

        public int getPush3_priority() {
            return push3_priority;
        }

        public int getPush3_junksize() {
            return push3_junksize;
        }

        public double getPush3_percent() {
            return push3_percent;
        }

        public boolean isPush4_open() {
            return push4_open;
        }

        public int[] getPush4_day_times() {
            return push4_day_times;
        }

        public int getPush4_mutual_open() {
            return push4_mutual_open;
        }

        public List<Integer> getPush4_mutual_num() {
            return push4_mutual_num;
        }

        public int getPush4_priority() {
            return push4_priority;
        }

        public double getPush4_percent() {
            return push4_percent;
        }

        public boolean isPush5_open() {
            return push5_open;
        }

        public int[] getPush5_day_times() {
            return push5_day_times;
        }

        public int getPush5_mutual_open() {
            return push5_mutual_open;
        }

        public List<Integer> getPush5_mutual_num() {
            return push5_mutual_num;
        }

        public int getPush5_priority() {
            return push5_priority;
        }

        public int getPush5_backgroundapps() {
            return push5_backgroundapps;
        }

        public float getPush5_ram_percent() {
            return push5_ram_percent;
        }

        public boolean isPush6_open() {
            return push6_open;
        }

        public int[] getPush6_day_times() {
            return push6_day_times;
        }

        public int getPush6_mutual_open() {
            return push6_mutual_open;
        }

        public List<Integer> getPush6_mutual_num() {
            return push6_mutual_num;
        }

        public int getPush6_priority() {
            return push6_priority;
        }

        public int getPush6_consume_ram() {
            return push6_consume_ram;
        }

        public float getPush6_ram_percent() {
            return push6_ram_percent;
        }

        public boolean isPush7_open() {
            return push7_open;
        }

        public int[] getPush7_day_times() {
            return push7_day_times;
        }

        public int getPush7_mutual_open() {
            return push7_mutual_open;
        }

        public List<Integer> getPush7_mutual_num() {
            return push7_mutual_num;
        }

        public int getPush7_priority() {
            return push7_priority;
        }

        public float getPush7_ram_percent_remain() {
            return push7_ram_percent_remain;
        }

        public boolean isPush8_open() {
            return push8_open;
        }

        public int[] getPush8_day_times() {
            return push8_day_times;
        }

        public int getPush8_mutual_open() {
            return push8_mutual_open;
        }

        public List<Integer> getPush8_mutual_num() {
            return push8_mutual_num;
        }

        public int getPush8_priority() {
            return push8_priority;
        }

        public int getPush8_cpu_temperate() {
            return push8_cpu_temperate;
        }

        public boolean isPush9_open() {
            return push9_open;
        }

        public int[] getPush9_day_times() {
            return push9_day_times;
        }

        public int getPush9_mutual_open() {
            return push9_mutual_open;
        }

        public List<Integer> getPush9_mutual_num() {
            return push9_mutual_num;
        }

        public int getPush9_priority() {
            return push9_priority;
        }

        public int getPush9_cpu_temperate() {
            return push9_cpu_temperate;
        }

        public boolean isPush18_open() {
            return push18_open;
        }

        public int[] getPush18_day_times() {
            return push18_day_times;
        }

        public int getPush18_mutual_open() {
            return push18_mutual_open;
        }

        public List<Integer> getPush18_mutual_num() {
            return push18_mutual_num;
        }

        public int getPush18_priority() {
            return push18_priority;
        }

        public int getPush18_battery_percent() {
            return push18_battery_percent;
        }

        public boolean isPush19_open() {
            return push19_open;
        }

        public int[] getPush19_day_times() {
            return push19_day_times;
        }

        public int getPush19_mutual_open() {
            return push19_mutual_open;
        }

        public List<Integer> getPush19_mutual_num() {
            return push19_mutual_num;
        }

        public int getPush19_priority() {
            return push19_priority;
        }

        public int getPush19_day_no_use() {
            return push19_day_no_use;
        }
    }

    /** Times in ms. */
    public static class PhoneBoost {
        /**
         * 120000 ms is two minutes and the scan time, 60000 ms, is one minute; both are longs,
         * unlike Notification's int intervals.
         */
        public long boost_time = 120000;
        public long boost_scan_time = 60000;

        public long getBoost_time() {
            return boost_time;
        }

        public long getBoost_scan_time() {
            return boost_scan_time;
        }
    }

    public static class JunkClean {
        /**
         * 180000 ms is three minutes.
         */
        public long junkCleanInterval = 180000;

        public long getJunkCleanInterval() {
            return junkCleanInterval;
        }
    }

    public static class BigFile {
        public int maxHlgCounts = 3;

        public int getMaxHlgCounts() {
            return maxHlgCounts;
        }
    }

    /** Result page cards and the values above which each is offered. */
    public static class ResultCard {
        /**
         * All five card switches start on.
         */
        public boolean show_junkclean_card = true;
        public boolean show_CPUcooler_card = true;
        public boolean show_phoneboost_card = true;
        public boolean show_photocleaner_card = true;
        public boolean show_app_manager_card = true;
        /**
         * There are seven thresholds but only five card switches: powerboost and battery have a
         * threshold with no matching show switch in this class.
         */
        public int junkclean_maxvalue = 50;
        public int powerboost_maxvalue = 3;
        public int CPUcooler_maxvalue = 40;
        public int phoneboost_maxvalue = 60;
        public int photocleaner_maxvalue = 20;
        public int battery_maxvalue = 30;
        public int app_manager_maxvalue = 7;

        public boolean isShow_junkclean_card() {
            return show_junkclean_card;
        }

        public boolean isShow_CPUcooler_card() {
            return show_CPUcooler_card;
        }

        public boolean isShow_phoneboost_card() {
            return show_phoneboost_card;
        }

        public boolean isShow_photocleaner_card() {
            return show_photocleaner_card;
        }

        public boolean isShow_app_manager_card() {
            return show_app_manager_card;
        }

        public int getJunkclean_maxvalue() {
            return junkclean_maxvalue;
        }

        public int getPowerboost_maxvalue() {
            return powerboost_maxvalue;
        }

        public int getCPUcooler_maxvalue() {
            return CPUcooler_maxvalue;
        }

        public int getPhoneboost_maxvalue() {
            return phoneboost_maxvalue;
        }

        public int getPhotocleaner_maxvalue() {
            return photocleaner_maxvalue;
        }

        public int getBattery_maxvalue() {
            return battery_maxvalue;
        }

        public int getApp_manager_maxvalue() {
            return app_manager_maxvalue;
        }
    }

    /**
     * CpuDialog, WindowDialog, BatteryRemain, ShowRecommendBigFile, Recommend and SplashAd have no
     * getters at all, so their fields are read directly.
     */
    public static class CpuDialog {
        public boolean open = true;
        public int frequency = 2;
        public int tempInterval = 5;
        /**
         * Starts at 45, the same as push8's CPU temperature threshold; the two are separate
         * fields, so changing one leaves the other as it was.
         */
        public int temp = 45;
    }

    public static class WindowDialog {
        /**
         * The dialog starts with outside touches off and a countdown on, with countDownTime 5.
         */
        public boolean touchOutside = false;
        public boolean countDown = true;
        public int countDownTime = 5;
    }

    /** Charge summary; chargeInterval in ms. */
    public static class BatteryStatus {
        /**
         * chargeInterval is the only field here with a getter; open, frequency, batteryInterval
         * and rate are read as fields.
         */
        public boolean open = true;
        public int frequency = 2;
        public int batteryInterval = 10;
        public float rate = 0.5f;
        /**
         * 600000 ms is ten minutes.
         */
        public long chargeInterval = 600000;

        public long getChargeInterval() {
            return chargeInterval;
        }
    }

    /** Low-battery levels. */
    public static class BatteryRemain {
        public boolean open = true;
        /**
         * Three levels by default, 10, 20 and 30, in rising order.
         */
        public int[] batteryInterval = new int[]{10, 20, 30};
    }

    /** Drain alert; screenOffInterval in ms. */
    public static class BatteryDraining {
        /**
         * Its defaults for open, frequency and rate match BatteryStatus's, but each section is set
         * on its own.
         */
        public boolean open = true;
        public int frequency = 2;
        public float rate = 0.5f;
        /**
         * 600000 ms, ten minutes, the same default as BatteryStatus.chargeInterval.
         */
        public long screenOffInterval = 600000;

        public long getScreenOffInterval() {
            return screenOffInterval;
        }
    }

    public static class ShowRecommendBigFile {
        public int useTimes = 3;
        public int useInterval = 3;
        public int maxShowPerDay = 1;
        /**
         * 14400000 ms is four hours, held in a long, while the three counts above it are ints.
         */
        public long showDialogInterval = 14400000;
    }

    /** Main page carousel; interval in days. */
    public static class Recommend {
        public boolean enable = true;
        /**
         * These two switches are separate fields from Consts.showBigFile and
         * Consts.showAppManager; a config can set each pair differently.
         */
        public boolean bigFile = true;
        public boolean appManager = true;
        public int interval = 3;
    }

    public static class AutoStartToast {
        public boolean open = true;
        /**
         * A two-entry array, {1, 3}, that getFrequency returns as is.
         */
        public int[] frequency = new int[]{1, 3};

        public boolean isOpen() {
            return open;
        }

        public int[] getFrequency() {
            return frequency;
        }
    }

    public static class GpScore {
        /**
         * Three entries, 2, 5 and 10, in rising order; the getter returns the array itself.
         */
        public int[] index_gpScore_interval = new int[]{2, 5, 10};
        public boolean showGpScore = true;

        public int[] getIndex_gpScore_interval() {
            return index_gpScore_interval;
        }

        public boolean isShowGpScore() {
            return showGpScore;
        }
    }

    public static class ProtocolUrl {
        public String feedBack = "https://api.example.com/feedback";
        /**
         * Both links are plain strings that this class does not check; getFeedBack and getPrivacy
         * return whatever the config set.
         */
        public String privacy = "https://policy.example/privacy/";

        public String getFeedBack() {
            return feedBack;
        }

        public String getPrivacy() {
            return privacy;
        }
    }

    public static class SplashAd {
        public boolean show_on_fullad = false;
        /**
         * Counted in minutes, not ms like most intervals here: the default of 30 minutes equals
         * 1800000 ms.
         */
        public int show_interval_minutes = 30;
    }
}
