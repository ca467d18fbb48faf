// Stand-in for the ad SDK's request for one ad view.
package com.appbrain.ads;

import com.appbrain.AdId;

public final class AdRequest {
    public AdLayouts.Layout layout;
    public int adType;
    public int sizeIndex;
    public AdId placement;
    public AdRequestOptions options;
    public int clicks;

    public AdLayouts.Layout getLayout() {
        return layout;
    }

    public int getAdType() {
        return adType;
    }

    public int getSizeIndex() {
        return sizeIndex;
    }

    public AdId getPlacement() {
        return placement;
    }

    public AdRequestOptions getOptions() {
        return options;
    }

    public void onAdClicked() {
        clicks++;
    }
}
