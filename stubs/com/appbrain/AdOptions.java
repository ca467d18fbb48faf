// Stand-in for the ad SDK's ad options: placement id and analytics string.
package com.appbrain;

import java.io.Serializable;

public final class AdOptions implements Serializable {
    private AdId adId;
    private String analyticsString;

    public void setAdId(AdId adId) {
        this.adId = adId;
    }

    public AdId getAdId() {
        return adId;
    }

    public void setAnalyticsString(String analyticsString) {
        this.analyticsString = analyticsString;
    }

    public String getAnalyticsString() {
        return analyticsString;
    }
}
