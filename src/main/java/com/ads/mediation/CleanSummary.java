/*
 * Builds a summary of cleaned apps for a card. It reads the app entries from RecordStore, sums
 * their sizes, and fills the title, the hint and three icon/label/size slots from the first three
 * entries after sorting. Each construction increments a persisted show counter, which picks the
 * hint text. It also reads or sets a persisted first-clean time, which picks the period wording
 * passed into the title. With fewer than three entries nothing else is filled and isValid returns
 * false.
 */
package com.ads.mediation;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import mobi.calnotro.cleaner.util.SystemInfoUtils;
import mobi.calnotro.space.boost.cleaner.R;

public class CleanSummary {
    private Spanned title;
    private String hint;
    private Bitmap icon1, icon2, icon3;
    private CharSequence label1, label2, label3;
    private String size1, size2, size3;
    private long totalSize;
    private boolean valid = true;

    public CleanSummary(Context context) {
        RecordStore recordStore = RecordStore.getInstance();
        List<AppEntry> appEntries = recordStore.getDao().getAppEntries();
        // Three entries are required because the slots below read indexes 0, 1 and 2 directly;
        // without this early return get(2) would throw.
        if(appEntries.size() < 3){
            valid = false;
            return;
        }
        // Sorts the DAO's list in place by AppEntry's own compareTo, so that ordering decides
        // which apps fill the three slots.
        Collections.sort(appEntries);
        for(AppEntry entry : appEntries){
            totalSize += entry.getSize();
        }
        // Incremented and saved on every construction; for example, the second summary built sees
        // 2.
        int showCount = Prefs.getInt("total_clean_card_show_count", 0) + 1;
        Prefs.putInt("total_clean_card_show_count", showCount);

        String firstDayDesc = describeFirstClean(context);
        String clearSizeDesc = SizeFormatter.formatSize(totalSize);
        title = Html.fromHtml(context.getResources().getString(R.string.r8, firstDayDesc, clearSizeDesc));
        // The first show uses r5, shows 2 to 5 use r6 with a memory ratio, and from the sixth show
        // on r7 is used with the fixed argument 95.
        if(showCount == 1){
            hint = context.getString(R.string.r5);
        } else if(showCount <= 5){
            // Float division of the summed size by SystemInfoUtils.getTotalMemory(); for example,
            // if both are in bytes, 512 MB against 4 GB gives 0.125.
            float ratio = totalSize * 1.0F / SystemInfoUtils.getTotalMemory();
            // fromHtml(...).toString() drops any markup, so the String field holds plain text.
            hint = Html.fromHtml(context.getResources().getString(R.string.r6, ratio)).toString();
        } else {
            hint = Html.fromHtml(context.getResources().getString(R.string.r7, 95)).toString();
        }

        ApplicationInfo app1, app2, app3 = null;
        PackageManager pm = context.getPackageManager();
        // Each lookup has its own try so that one missing package does not stop the others. A
        // missing package leaves null, which gives the UNKNOWN label and is passed to loadIcon as
        // null.
        try {
            app1 = pm.getApplicationInfo(appEntries.get(0).getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            app1 = null;
        }
        try {
            app2 = pm.getApplicationInfo(appEntries.get(1).getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            app2 = null;
        }
        try {
            app3 = pm.getApplicationInfo(appEntries.get(2).getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            app3 = null;
        }

        icon1 = IconLoader.getInstance().loadIcon(app1);
        icon2 = IconLoader.getInstance().loadIcon(app2);
        icon3 = IconLoader.getInstance().loadIcon(app3);

        label1 = app1 == null ? "UNKNOWN" : pm.getApplicationLabel(app1);
        label2 = app2 == null ? "UNKNOWN" : pm.getApplicationLabel(app2);
        label3 = app3 == null ? "UNKNOWN" : pm.getApplicationLabel(app3);

        size1 = SizeFormatter.formatSize(appEntries.get(0).getSize());
        size2 = SizeFormatter.formatSize(appEntries.get(1).getSize());
        size3 = SizeFormatter.formatSize(appEntries.get(2).getSize());
    }

    /**
     * A stored time of 0 means no clean has been recorded: the method saves the current time and
     * returns i6. Within the same year the wording narrows step by step (qm, then qk, ql, ij)
     * while the month, the week of month and the weekday also match. A different year resets the
     * stored time to now and returns ij. For example, a first clean in the same month but a
     * different week yields qk.
     */
    private String describeFirstClean(Context context) {
        long firstCleanTime = Prefs.getLong("total_clean_card_first_clean", 0L);
        if(firstCleanTime == 0){
            Prefs.putLong("total_clean_card_first_clean", System.currentTimeMillis());
            return context.getString(R.string.i6);
        }
        Calendar firstCalendar = Calendar.getInstance();
        firstCalendar.setTime(new Date(firstCleanTime));

        String ret;
        Calendar now = Calendar.getInstance();
        if(now.get(Calendar.YEAR) == firstCalendar.get(Calendar.YEAR)){
            ret = context.getString(R.string.qm);
            if(now.get(Calendar.MONTH) == firstCalendar.get(Calendar.MONTH)){
                ret = context.getString(R.string.qk);
                if(now.get(Calendar.WEEK_OF_MONTH) == firstCalendar.get(Calendar.WEEK_OF_MONTH)){
                    ret = context.getString(R.string.ql);
                    if(now.get(Calendar.DAY_OF_WEEK) == firstCalendar.get(Calendar.DAY_OF_WEEK)){
                        ret = context.getString(R.string.ij);
                    }
                }
            }
        } else {
            Prefs.putLong("total_clean_card_first_clean", System.currentTimeMillis());
            ret = context.getString(R.string.ij);
        }
        return ret;
    }

    public boolean isValid() {
        return valid;
    }

    public Spanned getTitle() {
        return title;
    }

    public String getHint() {
        return hint;
    }

    public Bitmap getIcon1() {
        return icon1;
    }

    public Bitmap getIcon2() {
        return icon2;
    }

    public Bitmap getIcon3() {
        return icon3;
    }

    public CharSequence getLabel1() {
        return label1;
    }

    public CharSequence getLabel2() {
        return label2;
    }

    public CharSequence getLabel3() {
        return label3;
    }

    public String getSize1() {
        return size1;
    }

    public String getSize2() {
        return size2;
    }

    public String getSize3() {
        return size3;
    }

    public long getTotalSize() { return totalSize; }
}
