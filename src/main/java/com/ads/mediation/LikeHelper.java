package com.ads.mediation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import mobi.calnotro.space.boost.cleaner.R;

/**
 * The app's social ("like us") page, whose address is the string like_page_url; the menu entry
 * shows only when an address is set and something on the device can open it.
 */
public class LikeHelper {

    public static boolean isAvailable(Context context) {
        Intent intent = getIntent(context);
        return intent != null && intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static void open(Activity activity) {
        Intent intent = getIntent(activity);
        if (intent == null) {
            return;
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // nothing opens web pages
        }
    }

    private static Intent getIntent(Context context) {
        String url = context.getString(R.string.like_page_url);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }
}
