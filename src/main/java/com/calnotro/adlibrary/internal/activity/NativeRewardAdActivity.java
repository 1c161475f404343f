/*
 * Plays a Facebook native video ad as a rewarded ad, taken once from ObjectRegistry by adid. A
 * CountDownTimer ticking every half second drives a progress bar from 0 to 100: from elapsed time
 * before the video plays, and from the renderer's position once it does. The media listener pauses
 * and restarts that timer. The video completing or the timed fill reaching 100 calls
 * onVideoComplete once, which reveals the text and close button and tells the rewarded listener;
 * closing by button or back then reports the reward closed.
 */
package com.calnotro.adlibrary.internal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.DefaultMediaViewVideoRenderer;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.ads.mediation.FacebookRewardedAd;
import com.ads.mediation.ObjectRegistry;

import mobi.calnotro.space.boost.cleaner.R;

import java.util.ArrayList;
import java.util.List;

public class NativeRewardAdActivity extends Activity implements View.OnClickListener {
    ImageView closeButton;
    TextView callToActionText;

    AdOptionsView adOptionsView;
    TextView bodyText;
    FacebookRewardedAd rewardAd;
    ProgressBar progressBar;
    /**
     * Set on the first play event and never cleared, so all later ticks read the renderer's
     * position.
     */
    boolean videoPlaying = false;
    /**
     * Guards onVideoComplete so the reward is reported at most once, and keeps onPlay from
     * restarting the timer afterward.
     */
    boolean rewardCompleted = false;
    DefaultMediaViewVideoRenderer videoRenderer;
    CountDownTimer countDownTimer;
    MediaViewListener mediaListener = new MediaViewListener() {
        @Override
        public void onVolumeChange(MediaView mediaView, float volume) {

        }

        @Override
        public void onPause(MediaView mediaView) {
            // Pausing stops the ticks so the progress bar holds its value.
            countDownTimer.cancel();
        }

        @Override
        public void onPlay(MediaView mediaView) {
            videoPlaying = true;
            if (!rewardCompleted) {
                // start begins a fresh countdown; once playing, ticks read the renderer's position
                // rather than the elapsed time.
                countDownTimer.start();
            }
        }

        @Override
        public void onComplete(MediaView mediaView) {
            //视频播放完成
            onVideoComplete();
        }

        @Override
        public void onEnterFullscreen(MediaView mediaView) {

        }

        @Override
        public void onFullscreenBackground(MediaView mediaView) {

        }

        @Override
        public void onFullscreenForeground(MediaView mediaView) {

        }

        @Override
        public void onExitFullscreen(MediaView mediaView) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nativereward);
        progressBar = findViewById(R.id.pb_show);
        progressBar.setMax(100);
        progressBar.setProgress(0);

        closeButton = findViewById(R.id.close_ad);
        closeButton.setOnClickListener(this);

        Intent intent = getIntent();
        String adid = intent.getStringExtra("adid");

        if (adid != null) {
            rewardAd = (FacebookRewardedAd) ObjectRegistry.getInstance().get(adid);
            ObjectRegistry.getInstance().remove(adid);
            if (rewardAd == null) {
                finish();
                return;
            }

            // The renderer must exist before bindFacebookAd, which installs it on the media view,
            // and before any tick reads its time.
            videoRenderer = new DefaultMediaViewVideoRenderer(NativeRewardAdActivity.this);
            bindFacebookAd(rewardAd);

            // Until the video plays, the progress bar fills over a fixed five seconds
            countDownTimer = new CountDownTimer(60 * 60 * 1000, 500) {
                // The one-hour span only keeps ticks coming every 500 ms; the progress checks, not
                // the timer's end, finish the ad.
                @Override
                public void onTick(long millisUntilFinished) {
                    if (videoPlaying) {
                        // Integer percentage of the video played: 3000 ms of a 12000 ms video
                        // gives 25.
                        progressBar.setProgress(videoRenderer.getCurrentTimeMs() * 100 / videoRenderer.getDuration());
                    } else {
                        // Elapsed ms is the hour minus millisUntilFinished. 2500 ms elapsed gives
                        // 50, and 5000 ms gives 100, which completes the reward without the video.
                        progressBar.setProgress((int) ((60 * 60 * 1000 - millisUntilFinished) * 100 / (5 * 1000)));
                        if (progressBar.getProgress() >= 100) {
                            onVideoComplete();
                        }
                    }
                }

                @Override
                public void onFinish() {

                }
            };
            countDownTimer.start();
        }
    }

    private void onVideoComplete() {
        if (rewardCompleted) {
            return;
        }
        // Marks completion first, then shows the hidden body and call to action, stops the timer,
        // and fills the bar, which unlocks back. It shows the close button before notifying the
        // listener.
        rewardCompleted = true;
        bodyText.setVisibility(View.VISIBLE);
        callToActionText.setVisibility(View.VISIBLE);
        countDownTimer.cancel();

        progressBar.setProgress(100);
        closeButton.setVisibility(View.VISIBLE);

        if (rewardAd != null && rewardAd.getRewardedListener() != null) {
            rewardAd.getRewardedListener().onRewardedVideoCompleted();
        }
    }

    /**
     * Binds the ad to the layout with only the call to action clickable. It installs the video
     * renderer before registering and the media listener after, and returns the renderer's
     * duration.
     */
    private int bindFacebookAd(NativeAd nativeAd) {
        nativeAd.unregisterView();

        ViewGroup adChoicesContainer = findViewById(R.id.ad_choices_container);
        RelativeLayout adUnit = findViewById(R.id.ad_unit);
        adOptionsView = new AdOptionsView(NativeRewardAdActivity.this, nativeAd, findViewById(R.id.nativead_layout));
        adOptionsView.setIconColor(getResources().getColor(R.color.white));
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        MediaView nativeAdIcon = findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = findViewById(R.id.native_ad_media);

        bodyText = findViewById(R.id.native_ad_body);

        bodyText.requestFocus();

        String adBodyText = nativeAd.getAdBodyText();
        if (TextUtils.isEmpty(adBodyText)) {
            bodyText.setText(nativeAd.getAdSocialContext());
        } else {
            bodyText.setText(adBodyText);
        }
        // The body stays hidden until the reward completes.
        bodyText.setVisibility(View.INVISIBLE);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());

        callToActionText = findViewById(R.id.native_ad_call_to_action);
        callToActionText.setText(nativeAd.getAdCallToAction());


        TextView sponsoredLabel = findViewById(R.id.native_ad_sponsored_label);

        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());


        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(callToActionText);

        nativeAdMedia.setVideoRenderer(videoRenderer);
        nativeAd.registerViewForInteraction(adUnit, nativeAdMedia, nativeAdIcon, clickableViews);

        nativeAdMedia.setListener(mediaListener);

        return videoRenderer.getDuration();
    }

    @Override
    public void onClick(View v) {
        // Finishes first, then reports the reward closed.
        if (v.getId() == R.id.close_ad) {
            finish();
            closeReward();
        }

    }
    @Override
    public void onBackPressed() {
        // Back works only once the bar is full, which onVideoComplete guarantees.
        if (progressBar.getProgress() >= 100) {
            closeReward();
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is null when no adid was given; cancelling it stops ticks from touching views
        // after destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void closeReward() {
        if (rewardAd != null && rewardAd.getRewardedListener() != null) {
            rewardAd.getRewardedListener().onRewardedVideoClosed();
        }
    }
}
