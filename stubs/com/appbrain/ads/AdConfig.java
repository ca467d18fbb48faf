// Stand-in for the ad SDK's banner settings: indices of layout, template, title and subtitle.
package com.appbrain.ads;

import com.appbrain.AdId;

public final class AdConfig {
    public int layoutIndex;
    public int templateIndex;
    public int titleIndex;
    public int subtitleIndex;
    public AdId adId;
    public String analyticsString = "";
    public int clicks;

    public int getLayoutIndex() {
        return layoutIndex;
    }

    public int getTemplateIndex() {
        return templateIndex;
    }

    public int getTitleIndex() {
        return titleIndex;
    }

    public int getSubtitleIndex() {
        return subtitleIndex;
    }

    public AdId getAdId() {
        return adId;
    }

    public String getAnalyticsString() {
        return analyticsString;
    }

    public void recordClick() {
        clicks++;
    }
}
