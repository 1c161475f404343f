/*
 * Builds three display rows of estimated talk, video and standby time from the app-wide battery
 * info. Each row has a title string, an "Xh Ymin" value and an icon.
 */
package com.ads.mediation;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mobi.calnotro.cleaner.MainApp;
import mobi.calnotro.space.boost.cleaner.R;

public class BatteryTimeCards {

    private List<Item> items = new ArrayList<>();

    public BatteryTimeCards(Context context) {
        BatteryInfo batteryInfo = MainApp.getBatteryInfo();
        // With no battery info the constructor returns early, so getItems gives an empty list
        // rather than null.
        if (batteryInfo == null) {
            return;
        }
        int minutes = batteryInfo.getTalkTimeMinutes();
        // Integer division and remainder split the minutes, e.g. 135 gives "2h 15min";
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale.
        int hour = minutes / 60;
        int min = minutes % 60;
        items.add(new Item(context.getString(R.string.q8), String.format(Locale.ENGLISH, "%dh %dmin", hour, min), R.drawable.jx));

        minutes = batteryInfo.getVideoTimeMinutes();
        hour = minutes / 60;
        min = minutes % 60;
        items.add(new Item(context.getString(R.string.q_), String.format(Locale.ENGLISH, "%dh %dmin", hour, min), R.drawable.jy));

        minutes = batteryInfo.getStandbyTimeMinutes();
        hour = minutes / 60;
        min = minutes % 60;
        items.add(new Item(context.getString(R.string.q9), String.format(Locale.ENGLISH, "%dh %dmin", hour, min), R.drawable.k5));
    }

    /**
     * Returns the internal list itself, so a caller that changes it changes this object's rows.
     */
    public List<Item> getItems() {
        return items;
    }

    public class Item {
        private String title;
        private String value;
        private int iconRes;

        public Item(String title, String value, int iconRes) {
            this.title = title;
            this.value = value;
            this.iconRes = iconRes;
        }

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }

        public int getIconRes() {
            return iconRes;
        }
    }
}
