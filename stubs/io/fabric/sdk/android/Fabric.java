// Stand-in for the Fabric SDK entry of the crash-reporting service: records that it was started.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class Fabric {
    private static boolean sInitialized;

    public static void with(Context context, Crashlytics kit) {
        sInitialized = true;
        Log.i("Fabric", "crash reporting started for " + context.getPackageName());
    }

    public static boolean isInitialized() {
        return sInitialized;
    }
}
