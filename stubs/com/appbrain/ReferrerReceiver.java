// Stand-in for the ad SDK's install referrer handling: the referrer goes to the log.
package com.appbrain;

import android.content.Context;
import android.util.Log;

public final class ReferrerReceiver {
    public static void handleReferrer(Context context, String referrer, String source) {
        Log.i("AppBrain", "install referrer " + referrer);
    }
}
