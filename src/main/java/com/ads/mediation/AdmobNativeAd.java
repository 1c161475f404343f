/*
 * Wraps a loaded unified native ad and displays it through AdmobNativeIntAdActivity. Before
 * starting that activity, the wrapper registers itself in ObjectRegistry under its ad id and
 * passes that id and the AdOptions style fields as Intent extras. show uses the current activity
 * when there is one, otherwise it starts from the app context in a new task.
 */
package com.ads.mediation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calnotro.adlibrary.internal.activity.AdmobNativeIntAdActivity;

public class AdmobNativeAd extends PassiveAd{
	private String adId;
	private AdOptions nativeStyle;
	private com.google.android.gms.ads.formats.UnifiedNativeAd nativeAd;
	private com.google.android.gms.ads.AdListener adListener;
	public AdmobNativeAd(String adId, com.google.android.gms.ads.formats.UnifiedNativeAd nativeAd, AdOptions nativeStyle){
		this.nativeStyle = nativeStyle;
		this.nativeAd = nativeAd;
		this.adId = adId;
	}

	@Override
	public void show() {
		Activity activity = AdContext.getInstance().getCurrentActivity();
		if(activity!=null){
			showInActivity(activity);
		}
		else{
			// Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK;
			// MULTIPLE_TASK is added along with it.
			shown = true;
			Context context = AdContext.getInstance().getContext();
			ObjectRegistry.getInstance().put(getAdId(), this);
			Intent intent = new Intent(context, AdmobNativeIntAdActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			intent.putExtra("adid",getAdId());
			intent.putExtra("clickable_area",nativeStyle.clickableArea);
			intent.putExtra("closebutton_size",nativeStyle.closeButtonSize);
			intent.putExtra("min_showtime",nativeStyle.minShowTime);
			intent.putExtra("action_color",nativeStyle.actionColor);
			context.startActivity(intent);
		}

	}

	@Override
	public void showInActivity(Activity activity) {
		shown = true;
		// Registration must come before startActivity so the started activity can find this object
		// by its adid extra; nothing in this class removes the entry.
		ObjectRegistry.getInstance().put(getAdId(), this);
		Intent intent = new Intent(activity, AdmobNativeIntAdActivity.class);
		intent.putExtra("adid",getAdId());
		intent.putExtra("clickable_area", nativeStyle.clickableArea);
		intent.putExtra("closebutton_size", nativeStyle.closeButtonSize);
		intent.putExtra("min_showtime",nativeStyle.minShowTime);
		intent.putExtra("action_color", nativeStyle.actionColor);
		activity.startActivity(intent);
	}

	/**
	 * Stored for other code to read through getAdListener; this class never calls it.
	 */
	public void setAdListener(com.google.android.gms.ads.AdListener adListener){
		this.adListener = adListener;
	}

	public com.google.android.gms.ads.AdListener getAdListener(){
		return adListener;
	}

	/**
	 * Only the native ad is released; the registry entry is left in place.
	 */
	@Override
	public void destroy() {
		nativeAd.destroy();
	}

	@Override
	public String getAdId() {
		return adId;
	}

	public com.google.android.gms.ads.formats.UnifiedNativeAd getNativeAd(){
		return nativeAd;
	}
}
