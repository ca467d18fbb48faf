// Stand-in for the ad SDK's WebView helpers.
package com.appbrain.util;

import android.content.Context;
import android.webkit.WebView;

public final class WebViewUtil {
    /** Null when no WebView can be made, for example while the WebView package is updated. */
    public static WebView createWebView(Context context) {
        try {
            return new WebView(context);
        } catch (RuntimeException e) {
            ErrorLogger.report("webview", e);
            return null;
        }
    }

    public static void evaluate(WebView view, String url, String script) {
        view.evaluateJavascript(script, null);
    }
}
