// Stand-in for the ad SDK's JavaScript bridge of ad pages ("adApi"): the page can close the view.
package com.appbrain.ads;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.appbrain.AdId;
import com.appbrain.util.Scheduler;

public final class JsBridge {
    public interface Listener {
        void onClose();

        void onNestedShow();

        void onAdClicked();
    }

    private final Listener listener;

    public JsBridge(Activity activity, boolean fullscreen, Listener listener, AdId adId) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void close() {
        Scheduler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onClose();
            }
        });
    }

    /** The page is told nothing on resume. */
    public void onResume() {
    }
}
