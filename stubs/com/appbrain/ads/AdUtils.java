// Stand-in for the ad SDK's ad helpers.
package com.appbrain.ads;

import android.app.Activity;
import android.net.Uri;

public final class AdUtils {
    /** The SDK's own activities do not count as a comeback. */
    public static boolean shouldSkipComeback(Activity activity) {
        return activity.getClass().getName().startsWith("com.appbrain.");
    }

    public static String encodeOptions(AdRequestOptions options) {
        return Uri.encode(options.getAnalyticsString());
    }
}
