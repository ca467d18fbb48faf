// Stand-in for the ad SDK's ads from other networks: no network is present, so there is no ad.
package com.appbrain.ads;

import android.content.Context;

public final class MediatedAd {
    public static Ad create(Context context, AdRequest request, AdFetcher.Response response) {
        return null;
    }
}
