// Stand-in for Facebook Audience Network (com.facebook.ads, SDK 5.x), an ad service that is not
// rebuilt: only the members the app calls.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
