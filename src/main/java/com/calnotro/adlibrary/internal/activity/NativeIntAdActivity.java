/*
 * Shows a Facebook native ad full screen as an interstitial, with the same flow as the AdMob
 * activity. The ad is taken once from ObjectRegistry by adid, extras set the minimum show time,
 * close button size and button background, and back is ignored until the countdown ends. Binding
 * fills the ad's views and registers which of them are clickable according to the clickable_area
 * extra. The interstitial listener hears displayed on window attach and dismissed on destroy.
 */
package com.calnotro.adlibrary.internal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.calnotro.adlibrary.internal.view.AdCountDownTextView;
import com.ads.mediation.AdLogger;
import com.ads.mediation.DisplayUtils;
import com.ads.mediation.FacebookNativeInterstitialAd;
import com.ads.mediation.ObjectRegistry;

import mobi.calnotro.space.boost.cleaner.R;

import java.util.ArrayList;
import java.util.List;

public class NativeIntAdActivity extends Activity implements View.OnClickListener {
    private ImageView closeButton;
    private AdCountDownTextView countDownView;
    private FacebookNativeInterstitialAd nativeAd;
    boolean closeEnabled = false;
    /**
     * The default stays when the extra is absent, so the value is never null when bindFacebookAd
     * compares it.
     */
    String clickableArea = "all";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nativeint);

        countDownView = findViewById(R.id.ad_count_down_text_view);
        // Finishing the countdown enables back and swaps the countdown for the close button.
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
        if (intent.getStringExtra("clickable_area") != null) {
            clickableArea = intent.getStringExtra("clickable_area");
        }
        int closeButtonSize = intent.getIntExtra("closebutton_size", 30);
        int minShowTime = intent.getIntExtra("min_showtime", 5);
        int actionColor = intent.getIntExtra("action_color", 0);
        if (actionColor == 1) {
            findViewById(R.id.native_ad_call_to_action).setBackgroundResource(R.drawable.shape_nativeint_ad_button_bg2);
        } else {
            if (actionColor == 2) {
                findViewById(R.id.native_ad_call_to_action).setBackgroundResource(R.drawable.shape_nativeint_ad_button_bg3);
            }
        }

        closeButton = findViewById(R.id.close_ad);

        // A minimum time of zero or less shows the close button immediately.
        if (minShowTime > 0) {
            countDownView.startCountDown(minShowTime);
            countDownView.startTimer();
        } else {
            countDownView.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
        }

        closeButton.setOnClickListener(this);

        AdLogger.logDebug("close button size:" + closeButtonSize);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
        lp.width = DisplayUtils.dpToPx(NativeIntAdActivity.this, closeButtonSize);
        lp.height = DisplayUtils.dpToPx(NativeIntAdActivity.this, closeButtonSize);
        closeButton.setLayoutParams(lp);

        // Looking up and then removing the entry hands the ad over only once; an unknown adid
        // closes the activity.
        if (adid != null) {
            nativeAd = (FacebookNativeInterstitialAd) ObjectRegistry.getInstance().get(adid);
            ObjectRegistry.getInstance().remove(adid);

            if (nativeAd != null) {
                // FacebookNativeInterstitialAd is passed where a NativeAd is expected, so it is a
                // NativeAd subtype.
                bindFacebookAd(nativeAd);
            } else {
                finish();
            }

        }
    }

    private void bindFacebookAd(NativeAd nativeAd) {
        // Detaches the ad from any views it was registered with before binding it to this layout.
        nativeAd.unregisterView();

        ViewGroup adChoicesContainer = findViewById(R.id.ad_choices_container);
        RelativeLayout adUnit = findViewById(R.id.ad_unit);
        // The options icon is built against the nativead_layout root and placed first in a cleared
        // container, so repeated binds leave a single icon.
        final AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, findViewById(R.id.nativead_layout));
        adOptionsView.setIconColor(getResources().getColor(R.color.ad_label_bg));

        adOptionsView.setSingleIcon(true);

        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        final MediaView nativeAdIcon = findViewById(R.id.native_ad_icon);
        final TextView nativeAdTitle = findViewById(R.id.native_ad_title);
        final MediaView nativeAdMedia = findViewById(R.id.native_ad_media);
        final TextView nativeAdBody = findViewById(R.id.native_ad_body);

        nativeAdBody.requestFocus();
        String adBodyText = nativeAd.getAdBodyText();
        // An empty body falls back to the social context text.
        if (TextUtils.isEmpty(adBodyText)) {
            nativeAdBody.setText(nativeAd.getAdSocialContext());
        } else {
            nativeAdBody.setText(adBodyText);
        }

        nativeAdTitle.setText(nativeAd.getAdvertiserName());

        final TextView nativeAdCallToAction = findViewById(R.id.native_ad_call_to_action);
        // Without a call to action the button keeps its place in the layout but is invisible.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        // The button is always clickable. "all" adds the body, title, icon and media, "content"
        // adds only the media, and any other value leaves just the button.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        AdLogger.logInfo("clickable area:" + this.clickableArea);
        if (clickableArea.equals("all")) {
            clickableViews.add(nativeAdBody);
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdIcon);
        }

        if (clickableArea.equals("all") || clickableArea.equals("content")) {
            clickableViews.add(nativeAdMedia);
        }

        // Registers the whole ad_unit with its media and icon views, so clicks are taken only from
        // the listed views.
        nativeAd.registerViewForInteraction(adUnit, nativeAdMedia, nativeAdIcon, clickableViews);
    }


    @Override
    public void onAttachedToWindow() {
        // Reports the interstitial as displayed each time the window attaches.
        if (nativeAd != null && nativeAd.getInterstitialListener() != null) {
            nativeAd.getInterstitialListener().onInterstitialDisplayed(nativeAd);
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
        // Back is ignored until the countdown has finished.
        if (closeEnabled) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (nativeAd != null && nativeAd.getInterstitialListener() != null) {
            nativeAd.getInterstitialListener().onInterstitialDismissed(nativeAd);
        }
        // Detaches the finish listener and resets the countdown so it no longer calls into this
        // destroyed activity.
        if (countDownView != null) {
            countDownView.setOnFinishListener(null);
            countDownView.reset();
        }

    }
}
