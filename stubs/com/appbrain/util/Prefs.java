// Stand-in for the ad SDK's preferences: kept in the app's SharedPreferences file "appbrain", with one
// background thread for preference work.
package com.appbrain.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class Prefs {
    private static final Prefs INSTANCE = new Prefs();
    private final Executor executor = Executors.newSingleThreadExecutor(BackgroundTask.THREADS);

    public static Prefs getInstance() {
        return INSTANCE;
    }

    public SharedPreferences getPrefs() {
        return AppContext.getContext().getSharedPreferences("appbrain", Context.MODE_PRIVATE);
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
