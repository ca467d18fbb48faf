// Stand-in for the ad SDK's options of one ad request.
package com.appbrain.ads;

import com.appbrain.AdId;
import com.appbrain.AdOptions;

import java.io.Serializable;

public final class AdRequestOptions implements Serializable {
    private final AdOptions options;

    public AdRequestOptions(AdOptions options) {
        this.options = options;
    }

    public AdId getAdId() {
        return options.getAdId();
    }

    public String getAnalyticsString() {
        return options.getAnalyticsString();
    }
}
