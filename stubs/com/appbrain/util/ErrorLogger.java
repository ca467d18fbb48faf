// Stand-in for the ad SDK's error reporting: to the log only.
package com.appbrain.util;

import android.util.Log;

public final class ErrorLogger {
    private static final String TAG = "AppBrain";

    public static void logWarning(String message) {
        Log.w(TAG, message);
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }

    public static void report(String message) {
        Log.e(TAG, message);
    }

    public static void report(String message, Throwable error) {
        Log.e(TAG, message, error);
    }
}
