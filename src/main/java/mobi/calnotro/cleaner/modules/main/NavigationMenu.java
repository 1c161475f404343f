/*
 * Builds the drawer's entries and splits them into three sections, dropping any whose visible flag
 * is false. Each instance creates its own NavigationItem objects, and its constructor sets their
 * visibility from config and like-helper availability and their badge flags from Prefs, so a new
 * instance picks up pref changes made by taps or by the big-file check. Each getter returns a new
 * list holding these same item objects, which the adapter mutates when badges are cleared.
 */
package mobi.calnotro.cleaner.modules.main;

import com.ads.mediation.AppContext;
import com.ads.mediation.LikeHelper;
import com.ads.mediation.Prefs;

import java.util.ArrayList;
import java.util.List;

import mobi.calnotro.cleaner.BuildFlags;
import mobi.calnotro.cleaner.config.ConfigFacade;
import mobi.calnotro.cleaner.util.AppUtils;
import mobi.calnotro.space.boost.cleaner.R;

public class NavigationMenu {

    private NavigationItem junkCleaner = new NavigationItem(R.drawable.mt, R.string.jg, false, false, false, NavigationItem.NavigationItemType.JUNK_CLEANER);
    private NavigationItem appManager = new NavigationItem(R.drawable.mn, R.string.bd, false, false, false, NavigationItem.NavigationItemType.APP_MANAGER);
    /**
     * The true badge argument is replaced in the constructor by the value derived from the pref.
     */
    private NavigationItem bigFile = new NavigationItem(R.drawable.mo, R.string.jc, true, false, false, NavigationItem.NavigationItemType.BIG_FILE);
    private NavigationItem photoCleaner = new NavigationItem(R.drawable.mw, R.string.ly, false, false, false, NavigationItem.NavigationItemType.PHOTO_CLEANER);

    private NavigationItem scheduledBoost = new NavigationItem(R.drawable.o5, R.string.jk, false, false, true, NavigationItem.NavigationItemType.SCHEDULED_BOOST);
    private NavigationItem powerBoost = new NavigationItem(R.drawable.mx, R.string.jh, false, false, false, NavigationItem.NavigationItemType.POWER_BOOST);
    private NavigationItem antivirus = new NavigationItem(R.drawable.my, R.string.p4, false, false, false, NavigationItem.NavigationItemType.ANTIVIRUS);
    private NavigationItem phoneBoost = new NavigationItem(R.drawable.mv, R.string.lt, false, false, false, NavigationItem.NavigationItemType.PHONE_BOOST);
    private NavigationItem cpuCooler = new NavigationItem(R.drawable.mq, R.string.jf, false, false, false, NavigationItem.NavigationItemType.CPU_COOLER);
    private NavigationItem batterySaver = new NavigationItem(R.drawable.mm, R.string.jb, false, false, false, NavigationItem.NavigationItemType.BATTERY_SAVER);
    private NavigationItem network = new NavigationItem(R.drawable.mu, R.string.kr, false, false, false, NavigationItem.NavigationItemType.NETWORK);
    private NavigationItem callBlock = new NavigationItem(R.drawable.mp, R.string.e6, false, false, false, NavigationItem.NavigationItemType.CALL_BLOCK);

    private NavigationItem feedback = new NavigationItem(R.drawable.ms, R.string.k9, false, false, false, NavigationItem.NavigationItemType.FEEDBACK);
    private NavigationItem setting = new NavigationItem(R.drawable.mz, R.string.ka, false, false, false, NavigationItem.NavigationItemType.SETTING);
    private NavigationItem likeItem = new NavigationItem(R.drawable.mr, R.string.k_, false, false, false, NavigationItem.NavigationItemType.LIKE);
    private NavigationItem updateItem = new NavigationItem(R.drawable.n0, R.string.pl, false, false, false, NavigationItem.NavigationItemType.UPDATE);

    private NavigationItem vip = new NavigationItem(R.drawable.iv, R.string.kb, false, true, false, NavigationItem.NavigationItemType.VIP);

    public NavigationMenu() {
        bigFile.visible = ConfigFacade.getInstance().getAppConfig().getConsts().isShowBigFile();

        likeItem.visible = LikeHelper.isAvailable(AppContext.getContext());

        // The pref defaults to true, so the VIP badge shows until the VIP entry has been tapped
        // once.
        if (Prefs.getBoolean("is_vip_show", true)) {
            vip.showVipBadge = true;
        } else {
            vip.showVipBadge = false;
        }

        // The entry must also be visible, so switching the feature off in config clears the badge
        // flag as well.
        if(Prefs.getBoolean("is_trigger_big_file_red", false) && bigFile.visible) {
            bigFile.showBadge = true;
        } else {
            bigFile.showBadge = false;
        }

        // Set last, these three stay hidden whatever was decided above: the tools section holds at
        // most phone boost, CPU cooler, battery saver and, with the build flag, call block, and
        // the bottom section never includes feedback.
        powerBoost.visible = false;
        network.visible = false;
        feedback.visible = false;
    }


    public List<NavigationItem> getMainItems() {
        return filterVisible(
                junkCleaner,
                appManager,
                bigFile,
                photoCleaner);
    }

    public List<NavigationItem> getToolItems() {
        // With the build flag on, call block is appended and an event is logged on every call of
        // this getter, not once per instance.
        if(BuildFlags.verboseLogging) {
            AppUtils.logEvent("Show_CallBlocking_icon_Leftside");
            return filterVisible(powerBoost, phoneBoost, cpuCooler, batterySaver,network,callBlock);
        } else {
            return filterVisible(powerBoost, phoneBoost, cpuCooler, batterySaver,network);
        }

    }

    public List<NavigationItem> getBottomItems() {
        return filterVisible(feedback, setting, likeItem, updateItem);
    }

    /**
     * Keeps argument order; if every item is hidden the list is empty and its grid shows no cells.
     */
    private List<NavigationItem> filterVisible(NavigationItem... items) {
        List<NavigationItem> list = new ArrayList<>();
        for(NavigationItem item : items) {
            if(item.visible) {
                list.add(item);
            }
        }
        return list;
    }
}
