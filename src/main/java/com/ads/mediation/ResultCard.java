/*
 * Models one result-screen card per CardType. The constructor decides visibility from remote
 * config flags and the mode argument, then seeds the detail text and a possible RED highlight from
 * values cached in Prefs. refreshAsync later recomputes the live value on a background executor
 * for the junk, power boost, CPU and phone boost types. It writes that value back to Prefs for the
 * next constructor and posts a CardChanged event so listeners can read the new state. Sorting
 * orders cards by color, and ties come out in random order.
 */
package com.ads.mediation;

import java.util.Random;

import mobi.calnotro.cleaner.MainApp;
import mobi.calnotro.cleaner.config.ConfigFacade;
import mobi.calnotro.cleaner.modules.result.view.FunctionCardView;
import mobi.calnotro.cleaner.modules.result.view.FunctionCardView.ColorTheme;
import mobi.calnotro.cleaner.util.TemperatureUtils;

import org.greenrobot.eventbus.EventBus;

public class ResultCard implements Comparable{
    private CardType cardType;
    /**
     * Null when the value is zero or absent; otherwise it holds one formatted string, or two
     * (battery level and boost count) for BATTERY.
     */
    private String[] details;
    /**
     * Starts as BLUE; the constructor and refreshAsync only ever set it to RED, when a value
     * reaches its configured threshold.
     */
    private FunctionCardView.ColorTheme color = FunctionCardView.ColorTheme.BLUE;
    public ResultCard(CardType cardType, int mode){
        this.cardType = cardType;
        switch (cardType){
            case JUNK:
                if (!ConfigFacade.getInstance().getAppConfig().getResultCard().isShow_junkclean_card()){
                    visible = false;
                }
                // A recent cleanup reports 0 in place of the cached size, so no detail text is
                // set.
                long junkSize = BoostStats.isJunkRecentlyCleaned() ? 0 : Prefs.getLong("boost_info_junk", 0L);
                if(junkSize > 0){
                    details = new String[]{SizeFormatter.formatSize(junkSize)};
                }
                // The configured limit is in megabytes and is converted to bytes; for example, 200
                // becomes 209,715,200.
                if(junkSize >= ConfigFacade.getInstance().getAppConfig().getResultCard().getJunkclean_maxvalue()*1024L*1024){
                    color = ColorTheme.RED;
                }
                break;
            case POWER_BOOST:
                // the power boost card is always hidden
                visible = false;
                int boostPower = BoostStats.isPowerRecentlyBoosted() ? 0 : Prefs.getInt("boost_info_super_boost", 0);
                if(boostPower > 0){
                    details = new String[] {String.valueOf(boostPower)};
                }
                if(boostPower >= ConfigFacade.getInstance().getAppConfig().getResultCard().getPowerboost_maxvalue()){
                    color = ColorTheme.RED;
                }
                break;
            case CPU:
                if (!ConfigFacade.getInstance().getAppConfig().getResultCard().isShow_CPUcooler_card()){
                    visible = false;
                }
                // 35 is the fallback when nothing is cached. Unlike the other types, details are
                // set even when the value is 0.
                int temp = BoostStats.isCpuRecentlyCooled() ? 0 : Prefs.getInt("boost_info_cpu", 35);
                details = new String[]{TemperatureUtils.formatTemperature(temp)};
                if(temp >= ConfigFacade.getInstance().getAppConfig().getResultCard().getCPUcooler_maxvalue()){
                    color = ColorTheme.RED;
                }
                break;
            case PHONE_BOOST:
                if (!ConfigFacade.getInstance().getAppConfig().getResultCard().isShow_phoneboost_card()){
                    visible = false;
                }
                int memUsed = BoostStats.isPhoneRecentlyBoosted() ? 0 : Prefs.getInt("boost_info_phone_boost", 0);
                if(memUsed > 0){
                    details = new String[] {memUsed + "%"};
                }
                if(memUsed >= ConfigFacade.getInstance().getAppConfig().getResultCard().getPhoneboost_maxvalue()){
                    color = ColorTheme.RED;
                }
                break;
            case PHOTO_CLEANER:
                if (!ConfigFacade.getInstance().getAppConfig().getResultCard().isShow_photocleaner_card()){
                    visible = false;
                }
                // Sums the duplicate and blurry photo sizes with no recently-cleaned check; the
                // threshold is in megabytes, as for JUNK.
                long photoSize = Prefs.getLong("duplicate_photo_size", 0L) + Prefs.getLong("blurry_photo_size", 0L);
                if(photoSize > 0){
                    details = new String[]{SizeFormatter.formatSize(photoSize)};
                }
                if(photoSize >= ConfigFacade.getInstance().getAppConfig().getResultCard().getPhotocleaner_maxvalue() * 1024L * 1024){
                    color = ColorTheme.RED;
                }
                break;
            case BATTERY:
                BatteryInfo batteryInfo = MainApp.getBatteryInfo();
                // Reads the same super boost key as POWER_BOOST. Without battery info the card has
                // no details and stays BLUE. Details need a positive boost count, while RED
                // depends only on the level being at or below the configured value.
                int boost = Prefs.getInt("boost_info_super_boost", 0);
                if(batteryInfo != null){
                    if(boost > 0){
                        details = new String[]{ String.valueOf(batteryInfo.getLevel()), String.valueOf(boost)};
                    }
                    if(batteryInfo.getLevel() <= ConfigFacade.getInstance().getAppConfig().getResultCard().getBattery_maxvalue()){
                        color = ColorTheme.RED;
                    }
                }
                break;
            case APP_MANAGER:
                if(!ConfigFacade.getInstance().getAppConfig().getConsts().isShowAppManager()){
                    visible = false;
                } else {
                    // Mode 1 adds a second config switch on top of the global app manager flag;
                    // other modes use only the global flag.
                    if(mode == 1 && !ConfigFacade.getInstance().getAppConfig().getResultCard().isShow_app_manager_card()){
                        visible = false;
                    }
                }
                // With no saved use time the default 0 makes the elapsed time the full epoch time.
                // Days convert at 86,400,000 ms each; for example, 3 days is 259,200,000 ms.
                long lastUseTime = Prefs.getLong("am_last_use_time", 0L);
                // highlight when unused for longer than the configured number of days
                if((System.currentTimeMillis()-lastUseTime)>(ConfigFacade.getInstance().getAppConfig().getResultCard().getApp_manager_maxvalue()*60*60*24*1000L)){
                    color = ColorTheme.RED;
                }
                break;
            case BIG_FILE:
                if(!ConfigFacade.getInstance().getAppConfig().getConsts().isShowBigFile()){
                    visible = false;
                } else if(mode == 1 && !ConfigFacade.getInstance().getAppConfig().getConsts().isShowBigFileResultCard()){
                    visible = false;
                }
                break;
            default:
                visible = false;//删除其他未处理的卡片
        }
    }
    @Override
    public int compareTo(Object o) {
        // Casts without a check, so comparing against an object that is not a ResultCard throws
        // ClassCastException.
        return compareWith((ResultCard)o);
    }

    public void refreshAsync(){
        // The fields are written from the executor's thread; other code learns of the update
        // through the CardChanged event, which is posted after the Prefs write.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                long junkSize;
                int boostPower;
                int cpuTemp;
                int memUsed;
                switch (cardType){
                    case JUNK:
                        junkSize = BoostStats.isJunkRecentlyCleaned() ? 0 : BoostStats.getJunkSize();
                        // Unlike the constructor, a zero value resets details to null, so a card
                        // that was cleaned after it was built loses its detail text.
                        details = junkSize > 0 ? new String[]{SizeFormatter.formatSize(junkSize)} : null;
                        if(junkSize >= ConfigFacade.getInstance().getAppConfig().getResultCard().getJunkclean_maxvalue()*1024L*1024){
                            color = ColorTheme.RED;
                        }
                        // Caching the fresh value lets the next constructor start from it.
                        Prefs.putLong("boost_info_junk", junkSize);
                        EventBus.getDefault().post(new CardEvents.CardChanged(CardType.JUNK));
                        break;
                    case POWER_BOOST:
                        boostPower = BoostStats.isPowerRecentlyBoosted() ? 0 : BoostStats.getPowerBoostCount();
                        details = boostPower > 0 ? new String[]{String.valueOf(boostPower)} : null;
                        if(boostPower >= ConfigFacade.getInstance().getAppConfig().getResultCard().getPowerboost_maxvalue()){
                            color = ColorTheme.RED;
                        }
                        Prefs.putInt("boost_info_super_boost", boostPower);
                        EventBus.getDefault().post(new CardEvents.CardChanged(CardType.POWER_BOOST));
                        break;
                    case CPU:
                        // A recently cooled CPU gives 0 and null details here, whereas the
                        // constructor would still format the 0.
                        cpuTemp = BoostStats.isCpuRecentlyCooled() ? 0 : BoostStats.getCpuInfo().temperature;
                        details = cpuTemp > 0 ? new String[]{TemperatureUtils.formatTemperature(cpuTemp)} : null;
                        if(cpuTemp >= ConfigFacade.getInstance().getAppConfig().getResultCard().getCPUcooler_maxvalue()){
                            color = ColorTheme.RED;
                        }
                        Prefs.putInt("boost_info_cpu", cpuTemp);
                        EventBus.getDefault().post(new CardEvents.CardChanged(CardType.CPU));
                        break;
                    case PHONE_BOOST:
                        memUsed = BoostStats.isPhoneRecentlyBoosted() ? 0 : BoostStats.getMemoryInfo().getUsedPercent();
                        details = memUsed > 0 ? new String[]{memUsed + "%"} : null;
                        if(memUsed >= ConfigFacade.getInstance().getAppConfig().getResultCard().getPhoneboost_maxvalue()){
                            color = ColorTheme.RED;
                        }
                        Prefs.putInt("boost_info_phone_boost", memUsed);
                        EventBus.getDefault().post(new CardEvents.CardChanged(CardType.PHONE_BOOST));
                        // Other card types are not refreshed and post no event.
                        break;
                }
            }
        });
    }

    /**
     * Field initializers run before the constructor body, so each card starts visible and the
     * constructor's switch can only hide it.
     */
    private boolean visible = true;

    public boolean isVisible(){
        return visible;
    }

    public CardType getCardType(){
        return cardType;
    }

    public FunctionCardView.ColorTheme getColor(){
        return color;
    }

    public String[] getDetails(){
        return details;
    }

    public int compareWith(ResultCard target){
        // Reversed comparison: a card whose color constant is declared later in ColorTheme sorts
        // ahead of one declared earlier.
        int ret = target.getColor().compareTo(color);
        if(ret == 0){
            // Equal colors get a random result in the range -50..49, so cards of the same color
            // can come out in a different order on each sort.
            ret = new Random().nextInt(100) - 50;
        }
        return ret;
    }
}
