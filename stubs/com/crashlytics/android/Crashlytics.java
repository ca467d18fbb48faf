// Stand-in for the crash-reporting service's kit: reported exceptions go to the log only, no network.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static void logException(Throwable ex) {
        Log.e("Crashlytics", "reported exception", ex);
    }
}
