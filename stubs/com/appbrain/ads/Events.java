// Stand-in for the ad SDK's ad view events: they go to the log.
package com.appbrain.ads;

import android.util.Log;

public final class Events {
    public enum Event {
        AD_CLICKED
    }

    public static void log(String source, Event event) {
        Log.i("AppBrain", source + " " + event);
    }
}
