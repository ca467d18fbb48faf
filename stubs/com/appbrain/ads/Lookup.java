// Stand-in for the ad SDK's link handling: links open in whatever app views them.
package com.appbrain.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

public final class Lookup {
    public static final class ClickInfo {
        public final boolean isLocalRecommendation;
        public final String packageName;
        public final String fromUrl;
        public final String trackingData;
        public final int adNetwork;

        public ClickInfo(boolean isLocalRecommendation, String packageName, String fromUrl,
                String trackingData, int adNetwork) {
            this.isLocalRecommendation = isLocalRecommendation;
            this.packageName = packageName;
            this.fromUrl = fromUrl;
            this.trackingData = trackingData;
            this.adNetwork = adNetwork;
        }
    }

    public static void open(Activity activity, String url, ClickInfo info) {
        canOpen(activity, Uri.parse(url));
    }

    /** The value of name in a "a=1&b=2" string, or null. */
    public static String getQueryParameter(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return null;
    }

    /** The stand-in adds nothing to a WebView. */
    public static void attach(WebView webView) {
    }

    /** The stand-in handles no link itself. */
    public static boolean canHandle(Activity activity, Uri uri) {
        return false;
    }

    public static boolean canOpen(Activity activity, Uri uri) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
