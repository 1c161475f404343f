/*
 * Shows a Facebook native ad as a rewarded full-screen ad: show stores this object in
 * ObjectRegistry under its placement id, then starts NativeRewardAdActivity with only that id,
 * from the current activity when there is one. The rewarded listener is held here for the activity
 * to fetch; no view is returned, and event codes and dismissal are ignored.
 */
package com.ads.mediation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.calnotro.adlibrary.internal.activity.NativeRewardAdActivity;
import com.facebook.ads.NativeAd;
import com.facebook.ads.RewardedVideoAdListener;

/**
 * A Facebook native ad shown full screen as a rewarded ad by NativeRewardAdActivity, which finds
 * it in ObjectRegistry under its placement id and reports completion and close to its listener.
 */
public class FacebookRewardedAd extends NativeAd implements AdWrapper {
    private RewardedVideoAdListener rewardedListener;
    private boolean shown;

    public FacebookRewardedAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void setRewardedListener(RewardedVideoAdListener listener) {
        rewardedListener = listener;
    }

    public RewardedVideoAdListener getRewardedListener() {
        return rewardedListener;
    }

    @Override
    public void show() {
        shown = true;
        // Must come before startActivity so the activity finds the ad when it looks up the adid
        // extra.
        ObjectRegistry.getInstance().put(getAdId(), this);
        Activity activity = AdContext.getInstance().getCurrentActivity();
        Context context = activity != null ? activity : AdContext.getInstance().getContext();
        Intent intent = new Intent(context, NativeRewardAdActivity.class);
        if (activity == null) {
            // Needed because the fallback context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("adid", getAdId());
        context.startActivity(intent);
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public boolean isShown() {
        return shown;
    }

    @Override
    public String getAdId() {
        return getPlacementId();
    }

    @Override
    public void onEventCode(int eventCode) {
    }

    @Override
    public void onDismissed() {
    }
}
