// Stand-in for the ad SDK's ad launcher. No ad screens exist: a launch request is only logged.
package com.appbrain.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.appbrain.comeback.Source;
import com.appbrain.util.AppContext;

public final class AdLauncher {
    public static final class Request {
        public final AdRequestOptions options;
        public final Source source;
        public int resultCode;
        public boolean bannerClick;

        public Request(AdRequestOptions options, Source source) {
            this.options = options;
            this.source = source;
        }
    }

    public static void launch(Activity activity, Request request) {
        Log.i("AppBrain", "no ad to launch from " + request.source);
    }

    public static String encode(String analyticsString) {
        return analyticsString == null ? "" : Uri.encode(analyticsString);
    }

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager)
                AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** The content with the overlay centred over it. */
    public static View wrapView(View content, View overlay) {
        FrameLayout frame = new FrameLayout(content.getContext());
        frame.addView(content);
        frame.addView(overlay, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return frame;
    }
}
