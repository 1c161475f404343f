/*
 * Adapts an AdmobRewardedVideoAd to AdWrapper under a placement id: it has no view, records shown
 * locally when show is called, and ignores event codes and dismissal.
 */
package com.ads.mediation;

import android.view.View;

public class CustomAd implements AdWrapper{
	private AdmobRewardedVideoAd ad;
	private String placementId;
	/**
	 * Read by isShown, which AdLoader checks before reusing a cached ad.
	 */
	boolean shown = false;
	public CustomAd(AdmobRewardedVideoAd ad, String placementId){
		this.ad = ad;
		this.placementId = placementId;
	}

	@Override
	public void show() {
		shown = true;
		ad.show();
	}

	@Override
	public View getView() {
		return null;
	}

	@Override
	public void destroy() {
		ad.destroy();
	}

	@Override
	public boolean isShown() {
		AdLogger.logDebug("shown:"+shown);
		return shown;
	}

	@Override
	public String getAdId() {
		return placementId;
	}

	@Override
	public void onEventCode(int eventCode) {
	}

	@Override
	public void onDismissed() {

	}
}
