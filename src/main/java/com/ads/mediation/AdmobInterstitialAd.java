/*
 * Wraps a Google Mobile Ads interstitial as a PassiveAd: show marks it shown before displaying it,
 * and its id is the ad unit id.
 */
package com.ads.mediation;

public class AdmobInterstitialAd extends PassiveAd {
	com.google.android.gms.ads.InterstitialAd admobInterstitial;

	public  AdmobInterstitialAd(com.google.android.gms.ads.InterstitialAd admobInterstitial){
		this.admobInterstitial = admobInterstitial;
	}

	@Override
	public void show() {
		shown = true;
		admobInterstitial.show();
	}

	@Override
	public String getAdId() {
		return admobInterstitial.getAdUnitId();
	}

}
