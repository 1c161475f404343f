/*
 * Ties one placement ID to ad display: showAd clears the given container, then passes it, the spec
 * and the stored ID to the shared AdManager, and ignores a null container.
 */
package com.ads.mediation;

import android.view.ViewGroup;

public class AdHolder {
    private String placementId;

    public AdHolder(String placementId) {
        this.placementId = placementId;
    }

    public void showAd(ViewGroup viewGroup, AdSpec adSpec){
        if (viewGroup == null){
            return;
        }
        viewGroup.removeAllViews();
        AdManager.getInstance().showAd(viewGroup, adSpec, this.placementId);
    }

    public String getPlacementId() {
        return placementId;
    }
}
