/*
 * Wraps a com.facebook.ads interstitial as a PassiveAd; destroy also detaches its listener.
 */
package com.ads.mediation;

import com.facebook.ads.InterstitialAd;

public class FacebookInterstitialAd extends PassiveAd {
	InterstitialAd facebookAd;

	public  FacebookInterstitialAd(InterstitialAd facebookAd){
		this.facebookAd = facebookAd;
	}

	@Override
	public void show() {
		this.shown = true;
		facebookAd.show();
	}

	@Override
	public void destroy() {
		facebookAd.destroy();
		facebookAd.setAdListener(null);
	}

	@Override
	public boolean isShown() {
		// An invalidated ad counts as shown, so AdLoader's cache check will not hand it out again.
		return shown || this.facebookAd.isAdInvalidated();
	}

	@Override
	public String getAdId() {
		return facebookAd.getPlacementId();
	}

}
