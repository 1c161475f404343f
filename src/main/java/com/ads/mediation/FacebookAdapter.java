/*
 * Loads Facebook Audience Network banners, native ads, interstitials and rewarded videos, and
 * hands each result to an AdLoadCallback. Every load builds an SDK ad object, attaches a
 * FacebookAdListener subclass whose onAdLoaded wraps the loaded ad, then calls loadAd. Errors,
 * clicks, impressions, closes and rewards flow through the shared listener base. Native and
 * native-banner ads are first rendered into an inflated layout that is chosen and resized from the
 * AdSpec. Their clickable regions come from the options' clickableArea string.
 */
package com.ads.mediation;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.tencent.bugly.crashreport.CrashReport;

import mobi.calnotro.space.boost.cleaner.R;

import java.util.ArrayList;
import java.util.Locale;

public class FacebookAdapter extends AdNetworkAdapter {
    @Override
    public void loadBanner(Context context, String placementId, AdSpec adSpec, final AdLoadCallback callback) {
        // Banner and rectangle specs map to the SDK's fixed sizes in getAdSize; any other spec
        // becomes a custom width by height size.
        AdSize size = getAdSize(adSpec);
        final AdView adView = new AdView(context, placementId, size);
        adView.setAdListener(new FacebookAdListener(callback) {
            @Override
            public void onAdLoaded(Ad ad) {
                // The wrapper holds the AdView itself, which is the view the caller shows, plus
                // the network tag and the placement id read from the loaded ad.
                NativeAdWrapper wrapper = new NativeAdWrapper(adView, ad, "facebook", ad.getPlacementId());
                callback.onAdLoaded(wrapper);
            }
        });

        adView.loadAd();
    }

    @Override
    public void loadNative(final Context context, String placementId, final AdSpec adSpec, final NativeAdType nativeType, final AdOptions options, final AdLoadCallback callback) {
        FacebookAdListener listener = new FacebookAdListener(callback) {
            @Override
            public void onAdLoaded(Ad ad) {
                // Only the two plain native types are rendered here. NATIVE_INT and NATIVE_REWARD
                // pass the loaded ad straight through, so that branch depends on the loaded object
                // being an AdWrapper.
                if (nativeType == NativeAdType.NATIVE || nativeType == NativeAdType.NATIVE_BANNER) {
                    NativeAdLayout rendererView = renderNativeAd(context, (NativeAdBase) ad, adSpec, options.clickableArea);
                    NativeAdWrapper wrapper = new NativeAdWrapper(rendererView, ad, "facebook", ad.getPlacementId());
                    callback.onAdLoaded(wrapper);
                } else {
                    callback.onAdLoaded((AdWrapper) ad);
                }
            }
        };

        NativeAdBase nativeAd;
        // NATIVE and any type not listed fall to the default NativeAd.
        switch (nativeType) {
            case NATIVE_BANNER:
                nativeAd = new NativeBannerAd(context, placementId);
                break;
            case NATIVE_INT:
                FacebookNativeInterstitialAd nativeInterstitialAd = new FacebookNativeInterstitialAd(context, placementId, options);
                // For these two types the same listener is registered twice: as the subclass's own
                // interstitial or rewarded listener, and below as the ad listener.
                nativeInterstitialAd.setInterstitialListener(listener);
                nativeAd = nativeInterstitialAd;
                break;
            case NATIVE_REWARD:
                FacebookRewardedAd rewardedAd = new FacebookRewardedAd(context, placementId);
                rewardedAd.setRewardedListener(listener);
                nativeAd = rewardedAd;
                break;
            default:
                nativeAd = new NativeAd(context, placementId);
                break;
        }
        // This is set after the switch so every native kind has the load listener before loadAd
        // starts the request.
        nativeAd.setAdListener(listener);
        nativeAd.loadAd();
    }

    @Override
    public void loadInterstitial(Context context, String placementId, final AdLoadCallback callback) {
        final InterstitialAd interstitialAd = new InterstitialAd(context, placementId);
        interstitialAd.setAdListener(new FacebookAdListener(callback) {
            @Override
            public void onAdLoaded(Ad ad) {
                // This wraps the captured InterstitialAd rather than the Ad argument, so the
                // wrapper holds the same instance that loaded.
                FacebookInterstitialAd wrapper = new FacebookInterstitialAd(interstitialAd);
                callback.onAdLoaded(wrapper);
            }
        });
        interstitialAd.loadAd();
    }

    @Override
    public void loadRewardedVideo(Activity activity, String placementId, final AdLoadCallback callback) {
        RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(activity, placementId);
        rewardedVideoAd.setAdListener(new FacebookAdListener(callback) {
            @Override
            public void onAdLoaded(Ad ad) {
                // The cast relies on this listener being attached only to the RewardedVideoAd
                // created above.
                FacebookRewardedVideoWrapper wrapper = new FacebookRewardedVideoWrapper((RewardedVideoAd) ad);
                callback.onAdLoaded(wrapper);
            }
        });
        rewardedVideoAd.loadAd();
    }

    /**
     * BANNER_MEDIUM, BANNER_SMALL and BANNER_MINI all give the 50-high banner, RECTANGLE and
     * RECTANGLE_LARGE give the 250-high rectangle, and any other spec gives a custom AdSize from
     * its own width and height.
     */
    private AdSize getAdSize(AdSpec adSpec) {
        if (adSpec.equals(AdSpec.BANNER_MEDIUM)) {
            return AdSize.BANNER_HEIGHT_50;
        } else if (adSpec.equals(AdSpec.BANNER_SMALL)) {
            return AdSize.BANNER_HEIGHT_50;
        } else if (adSpec.equals(AdSpec.BANNER_MINI)) {
            return AdSize.BANNER_HEIGHT_50;
        } else if (adSpec.equals(AdSpec.RECTANGLE_LARGE) || adSpec.equals(AdSpec.RECTANGLE)) {
            return AdSize.RECTANGLE_HEIGHT_250;
        }
        return new AdSize(adSpec.width, adSpec.height);
    }

    /**
     * Builds the view tree for a native or native-banner ad. It picks a layout by spec, installs
     * the AdChoices view, optionally sizes a cover-image area and fills the text fields. It then
     * registers the clickable views with the SDK and returns the NativeAdLayout that the ad is
     * tied to.
     */
    private NativeAdLayout renderNativeAd(Context context, NativeAdBase nativeAd, AdSpec adSpec, String clickableArea) {
        // Detaches the ad from any earlier views, so it is not still tied to an old layout when
        // the new views are registered below.
        nativeAd.unregisterView();

        AdLogger.logDebugFormat("load native ad size(%d, %d)", adSpec.width, adSpec.height);

        LayoutInflater inflater = LayoutInflater.from(context);
        int layoutId = R.layout.layout_facebook_nativead;
        // BANNER_SMALL and BANNER_MINI share the small layout, BANNER_MEDIUM gets the medium one,
        // and every other spec gets the default.
        if (adSpec.equals(AdSpec.BANNER_SMALL) || adSpec.equals(AdSpec.BANNER_MINI)) {
            layoutId = R.layout.layout_facebook_nativead_small;
        } else if (adSpec.equals(AdSpec.BANNER_MEDIUM)) {
            layoutId = R.layout.layout_facebook_nativead_medium;
        }

        View adView = inflater.inflate(layoutId, null, false);
        ViewGroup adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        NativeAdLayout nativeRendererView = adView.findViewById(R.id.nativead_layout);
        AdOptionsView adChoicesView = new AdOptionsView(context, nativeAd, nativeRendererView);
        // Small banners show a single 10 dp AdChoices icon to fit their compact layout.
        if (adSpec.equals(AdSpec.BANNER_SMALL) || adSpec.equals(AdSpec.BANNER_MINI)) {
            adChoicesView.setSingleIcon(true);
            adChoicesView.setIconSizeDp(10);
        }
        // The container is cleared first so it holds exactly one AdChoices view, at index 0.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adChoicesView, 0);
        MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView coverImage = null;
        // A cover image is used for RECTANGLE or for any spec at least 150 high. Shorter specs get
        // no media view, so registration below uses the icon alone.
        if (adSpec.equals(AdSpec.RECTANGLE) || adSpec.height >= 150) {
            coverImage = adView.findViewById(R.id.native_ad_media);
            // RECTANGLE keeps the layout's own media size. Other tall specs stretch the container
            // to full width and give it the spec height minus 100 dp; for example, a 250-high spec
            // gets a 150 dp area.
            if (!adSpec.equals(AdSpec.RECTANGLE)) {
                View containerView = adView.findViewById(R.id.native_ad_media_container);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) containerView.getLayoutParams();
                layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = DisplayUtils.dpToPx(context, adSpec.height - 100);
                // An ad without a cover image keeps the spec's height.
                int originalHeight = nativeAd.getAdCoverImage() != null ? nativeAd.getAdCoverImage().getHeight() : layoutParams.height;
                AdLogger.logDebugFormat("facebook cover image height:%d", originalHeight);
                // For an image creative the area is cut to the cover image's height when it would
                // be taller; for example, a layout height of 450 with a 300-high image becomes
                // 300. Video and other creatives keep the computed height.
                if (nativeAd instanceof NativeAd && ((NativeAd) nativeAd).getAdCreativeType() == NativeAd.AdCreativeType.IMAGE && layoutParams.height > originalHeight) {
                    layoutParams.height = originalHeight;
                }

                containerView.setLayoutParams(layoutParams);
            }
        }
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        nativeAdBody.requestFocus();
        String body = nativeAd.getAdBodyText();
        // An empty or null body falls back to the social-context text so the line is not left
        // blank.
        if (TextUtils.isEmpty(body)) {
            nativeAdBody.setText(nativeAd.getAdSocialContext());
        } else {
            nativeAdBody.setText(body);
        }
        // The title field shows the advertiser name.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());

        TextView nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // The call-to-action button is always clickable. A clickableArea of "all" adds body, title
        // and icon; for non-banner ads, "all" or "content" also adds the cover image when there is
        // one. Any other value leaves only the button.
        ArrayList<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        AdLogger.logInfo("clickable area:" + clickableArea);
        if (clickableArea.equals("all")) {
            clickableViews.add(nativeAdBody);
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdIcon);
        }
        // Native banner ads register with the icon as their only media view and never use a cover
        // image.
        if (nativeAd instanceof NativeBannerAd) {
            ((NativeBannerAd) nativeAd).registerViewForInteraction(nativeRendererView, nativeAdIcon, clickableViews);
        } else {
            if ((clickableArea.equals("all") || clickableArea.equals("content")) && coverImage != null) {
                clickableViews.add(coverImage);
            }

            // With no cover image the ad is registered with the icon alone; otherwise the cover
            // MediaView is passed as the main media view along with the icon.
            if (coverImage == null) {
                ((NativeAd) nativeAd).registerViewForInteraction(nativeRendererView, nativeAdIcon, clickableViews);
            } else {
                ((NativeAd) nativeAd).registerViewForInteraction(nativeRendererView, coverImage, nativeAdIcon, clickableViews);
            }
        }

        return nativeRendererView;
    }

    /**
     * Maps every Facebook listener interface the adapter needs onto one AdLoadCallback, so a
     * single class serves banner, native, interstitial and rewarded loads. onAdLoaded is empty
     * here, and each load site overrides it to build its own wrapper.
     */
    public static class FacebookAdListener implements InterstitialAdListener, NativeAdListener, RewardedVideoAdListener {
        protected AdLoadCallback callback;

        public FacebookAdListener(AdLoadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onAdLoaded(Ad ad) {

        }

        @Override
        public void onError(Ad ad, com.facebook.ads.AdError error) {
            // The caller is told of the failure first. Crash reporting to Bugly follows only when
            // the default locale's country is not CN, and it tags the report with the placement
            // id.
            callback.onAdFailed(new AdError(error.getErrorCode(), error.getErrorMessage()));
            if (!Locale.getDefault().getCountry().equals("CN")) {
                CrashReport.putUserData(AdContext.getInstance().getCurrentActivity(), "adid", ad.getPlacementId());
                CrashReport.postCatchedException(new Throwable("Facebook: " + error.getErrorMessage()));
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            callback.onAdClicked();
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            callback.onAdClosed();
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            callback.onAdShown();
        }

        /**
         * Display and media-download events are not forwarded; onLoggingImpression is what reports
         * the ad as shown.
         */
        @Override
        public void onInterstitialDisplayed(Ad ad) {

        }

        @Override
        public void onMediaDownloaded(Ad ad) {

        }

        @Override
        public void onRewardedVideoCompleted() {
            // A completed rewarded video reports completion first and then the reward.
            callback.onVideoCompleted();
            callback.onRewarded();
        }

        @Override
        public void onRewardedVideoClosed() {
            callback.onAdClosed();
        }
    }
}
