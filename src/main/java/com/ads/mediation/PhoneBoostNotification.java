/*
 * Shared base for phone-boost notifications. It fixes the phone-boost type, title string, icon,
 * and an intent that opens BoosterPhoneActivity. Subclasses supply only the trigger test, message
 * and config lookups.
 */
package com.ads.mediation;

import android.content.Intent;

import mobi.calnotro.cleaner.modules.phoneBoost.BoosterPhoneActivity;
import mobi.calnotro.space.boost.cleaner.R;

public abstract class PhoneBoostNotification extends NotificationTask
{

    public PhoneBoostNotification()
    {
    }

    @Override
    public Intent getIntent()
    {
        // The "source" extra set to "Push" lets the activity tell a notification launch apart.
        return new Intent(AppContext.getContext(), BoosterPhoneActivity.class).putExtra("source", "Push");
    }

    @Override
    public String getTitle()
    {
        return AppContext.getContext().getString(R.string.ng);
    }

    @Override
    public NotificationType getType()
    {
        return NotificationType.PHONE_BOOST;
    }

    @Override
    public int getIconRes()
    {
        return R.drawable.nv;
    }
}
