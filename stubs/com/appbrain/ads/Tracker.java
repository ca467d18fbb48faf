// Stand-in for the ad SDK's event tracker: events go to the log.
package com.appbrain.ads;

import android.util.Log;

import com.appbrain.comeback.EventProto.EventType;

public final class Tracker {
    private static final Tracker INSTANCE = new Tracker();

    public static Tracker getInstance() {
        return INSTANCE;
    }

    public static String createEvent(EventType type) {
        return type.name();
    }

    public void log(String event) {
        Log.i("AppBrain", "event " + event);
    }
}
