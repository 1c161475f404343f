package com.ads.mediation;

public class AdmobInterstitialAd extends PassiveAd {
	com.google.android.gms.ads.g admobInterstitial;

	public  AdmobInterstitialAd(com.google.android.gms.ads.g admobInterstitial){
		this.admobInterstitial = admobInterstitial;
	}

	@Override
	public void show() {
		// The flag is set before the display call, so it stays set even if that call throws.
		shown = true;
		admobInterstitial.b();
	}

	@Override
	public String getAdId() {
		return admobInterstitial.a();
	}

}
