/*
 * Mutable model for one drawer entry: icon and title resources, three badge flags that the adapter
 * reads for one entry type each, a visibility switch read when lists are filtered, and the type
 * that picks the action on tap.
 */
package mobi.calnotro.cleaner.modules.main;

public class NavigationItem {
    public int iconRes;
    public int titleRes;
    public boolean showBadge;
    public boolean showVipBadge;
    public boolean showBoostBadge;
    /**
     * Read only when NavigationMenu filters its lists, so changing it afterwards does not remove
     * the item from a list already built.
     */
    public boolean visible = true; // переключалка для скрытия айтемов
    public NavigationItemType type;

    public NavigationItem(int iconRes, int titleRes, boolean showBadge, boolean showVipBadge, boolean showBoostBadge, NavigationItemType type) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.showBadge = showBadge;
        this.showVipBadge = showVipBadge;
        this.showBoostBadge = showBoostBadge;
        this.type = type;
    }

    public enum NavigationItemType {
        JUNK_CLEANER, APP_MANAGER, BIG_FILE, PHOTO_CLEANER, SCHEDULED_BOOST, POWER_BOOST, ANTIVIRUS, PHONE_BOOST, CPU_COOLER, BATTERY_SAVER, NETWORK, CALL_BLOCK, FEEDBACK, SETTING, LIKE, UPDATE, VIP
    }
}
