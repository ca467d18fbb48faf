// Stand-in for the crash-reporting service's event tracker: events go to the log only, no network.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers sInstance = new Answers();

    public static Answers getInstance() {
        return sInstance;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", event.toString());
    }
}
