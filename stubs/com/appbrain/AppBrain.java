// Stand-in for the ad SDK's entry: init only records that the SDK was started.
package com.appbrain;

import android.content.Context;
import android.util.Log;

public class AppBrain {
    private static boolean sStarted;

    public static void init(Context context) {
        if (!sStarted) {
            sStarted = true;
            Log.i("AppBrain", "ad SDK started for " + context.getPackageName());
        }
    }
}
