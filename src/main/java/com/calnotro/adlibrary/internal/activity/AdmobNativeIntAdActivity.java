/*
 * Shows an AdMob unified native ad full screen as an interstitial. The ad object comes through
 * ObjectRegistry under the intent's adid, is removed from the registry and bound to the layout's
 * native ad view. Intent extras set the minimum showing time, the close button size and the
 * call-to-action background. Back is ignored until the countdown ends, and the ad's listener hears
 * opened when the window attaches and closed on destroy.
 */
package com.calnotro.adlibrary.internal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.calnotro.adlibrary.internal.view.AdCountDownTextView;
import com.ads.mediation.AdLogger;
import com.ads.mediation.AdmobNativeAd;
import com.ads.mediation.DisplayUtils;
import com.ads.mediation.ObjectRegistry;

import mobi.calnotro.space.boost.cleaner.R;

public class AdmobNativeIntAdActivity extends Activity implements View.OnClickListener {
    private ImageView closeButton;
    private AdCountDownTextView countDownView;
    private AdmobNativeAd nativeAd;
    /**
     * Set only when the countdown finishes; it gates the back key.
     */
    boolean closeEnabled = false;
    String clickableArea = "all";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_admob_nativeint);

        countDownView = findViewById(R.id.ad_count_down_text_view);
        // When the minimum time runs out, the countdown text gives way to the close button and
        // back starts working.
        countDownView.setOnFinishListener(new AdCountDownTextView.OnFinishListener() {
            @Override
            public void onCountDownFinished() {
                closeEnabled = true;
                closeButton.setVisibility(View.VISIBLE);
                countDownView.setVisibility(View.GONE);
            }
        });

        Intent intent = getIntent();
        String adid = intent.getStringExtra("adid");
        clickableArea = intent.getStringExtra("clickable_area");
        // Defaults apply when an extra is absent: a 30 dp close button and a minimum show time of
        // 5.
        int closeButtonSize = intent.getIntExtra("closebutton_size", 30);
        int minShowTime = intent.getIntExtra("min_showtime", 5);
        int actionColor = intent.getIntExtra("action_color", 0);
        // 1 and 2 pick alternative button backgrounds; any other value keeps the layout's own.
        if (actionColor == 1) {
            findViewById(R.id.ad_call_to_action).setBackgroundResource(R.drawable.shape_nativeint_ad_button_bg2);
        } else {
            if (actionColor == 2) {
                findViewById(R.id.ad_call_to_action).setBackgroundResource(R.drawable.shape_nativeint_ad_button_bg3);
            }
        }

        closeButton = findViewById(R.id.close_ad);

        // With no minimum time the close button is shown at once and no countdown runs.
        if (minShowTime > 0) {
            countDownView.startCountDown(minShowTime);
            countDownView.startTimer();
        } else {
            countDownView.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
        }

        closeButton.setOnClickListener(this);

        AdLogger.logDebug("close button size:" + closeButtonSize);

        // The cast requires the close button's parent to be a RelativeLayout; the size extra is in
        // dp and is converted to pixels for both sides.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
        lp.width = DisplayUtils.dpToPx(AdmobNativeIntAdActivity.this, closeButtonSize);
        lp.height = DisplayUtils.dpToPx(AdmobNativeIntAdActivity.this, closeButtonSize);
        closeButton.setLayoutParams(lp);

        if (adid != null) {
            // The entry is removed right after lookup, so an adid serves one display. If nothing
            // is stored the activity closes, and with no adid nothing is bound.
            nativeAd = (AdmobNativeAd) ObjectRegistry.getInstance().get(adid);
            ObjectRegistry.getInstance().remove(adid);

            if (nativeAd != null) {
                // ad_unit must be a UnifiedNativeAdView in the layout.
                bindAdmobAd(nativeAd.getNativeAd(), findViewById(R.id.ad_unit));
            } else {
                finish();
            }

        }
    }

    /**
     * Registers each asset view with the ad view, fills them from the ad, and calls setNativeAd
     * last so the SDK sees every registered view.
     */
    private void bindAdmobAd(UnifiedNativeAd unifiedAd, UnifiedNativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        mediaView.setVisibility(View.VISIBLE);

        // Register the view used for each individual asset.
        adView.setMediaView(mediaView);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));

        ((TextView) adView.getHeadlineView()).setText(unifiedAd.getHeadline());


        // Missing text assets and a missing rating are made INVISIBLE so the layout keeps their
        // space; a missing icon is GONE and collapses.
        if (unifiedAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(unifiedAd.getBody());
        }

        if (unifiedAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(unifiedAd.getCallToAction());
        }

        if (unifiedAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    unifiedAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (unifiedAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(unifiedAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (unifiedAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(unifiedAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(unifiedAd);
    }

    @Override
    public void onAttachedToWindow() {
        // Reports the ad as opened each time the window attaches.
        if (nativeAd != null && nativeAd.getAdListener() != null) {
            nativeAd.getAdListener().onAdOpened();
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.close_ad) {
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        // Back does nothing until the countdown has finished.
        if (closeEnabled) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (nativeAd != null && nativeAd.getAdListener() != null) {
            nativeAd.getAdListener().onAdClosed();
        }
        // Clearing the finish listener and resetting the countdown stops it from calling back into
        // this destroyed activity.
        if (countDownView != null) {
            countDownView.setOnFinishListener(null);
            countDownView.reset();
        }
    }
}
