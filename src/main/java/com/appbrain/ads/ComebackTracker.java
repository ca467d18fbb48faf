/*
 * Tracks when the app leaves and returns to the foreground through activity lifecycle callbacks,
 * and fires the user-comeback trigger when it returns. Each callback queues its work on one
 * SerialExecutor, so the handlers run one after another and share the startedActivities set and a
 * stored timestamp under "usrcmbtr_timestamp". handleStop records the time when the last started
 * activity stops. handleStart turns that time into a background duration and then clears it.
 * handleCreate also clears it on a fresh create.
 */
package com.appbrain.ads;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.appbrain.comeback.ComebackParams;
import com.appbrain.util.Prefs;
import com.appbrain.util.SerialExecutor;

import java.util.HashSet;
import java.util.Set;

public final class ComebackTracker {
    public final SerialExecutor executor = new SerialExecutor();
    /**
     * Activities started and not yet stopped; an empty set means no activity is visible, which is
     * when the background timestamp gets written.
     */
    public final Set startedActivities = new HashSet();

    public final void onActivityStarted(final Activity activity) {
        // Evaluated before scheduling, on the calling thread.
        final boolean skipComeback = AdUtils.shouldSkipComeback(activity);
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                handleStart(ComebackTracker.this, activity, skipComeback);
            }
        });
    }

    public final void onActivityCreated(final Activity activity, final Bundle savedInstanceState) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                handleCreate(activity, savedInstanceState);
            }
        });
    }

    public final void onActivityStopped(final Activity activity) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                handleStop(ComebackTracker.this, activity);
            }
        });
    }

    public static void handleStop(ComebackTracker comebackTracker, Activity activity) {
        new StringBuilder("onStop: ").append(activity);
        comebackTracker.startedActivities.remove(activity);
        if (comebackTracker.startedActivities.isEmpty()) {
            Initializer.INSTANCE.ensureInitialized();
            SharedPreferences prefs = Prefs.getInstance().getPrefs();
            // Writes only when no timestamp is stored, so repeated stops without a start in
            // between keep the earliest stop time.
            if (prefs.getLong("usrcmbtr_timestamp", 0L) == 0L) {
                Prefs.apply(prefs.edit().putLong("usrcmbtr_timestamp", System.currentTimeMillis()));
            }
        }
    }

    public static void handleStart(ComebackTracker comebackTracker, Activity activity, boolean skipComeback) {
        new StringBuilder("onStart: ").append(activity);
        Initializer.INSTANCE.ensureInitialized();
        long timeInBackground;
        long timestamp = Prefs.getInstance().getPrefs().getLong("usrcmbtr_timestamp", 0L);
        // With no stored timestamp (first start, or cleared by a fresh create) the background time
        // is 0, which MinBackgroundTimeCondition rejects because it needs at least 5000 ms.
        if (timestamp == 0) {
            timeInBackground = 0;
        } else {
            // For example, stored 1,000,000 and now 1,012,000 gives 12,000 ms, which passes the
            // 5000 ms floor unless the configured timeout is larger.
            timeInBackground = System.currentTimeMillis() - timestamp;
            new StringBuilder("Time in background: ").append(timeInBackground / 1000.0).append(" sec.");
        }
        comebackTracker.startedActivities.add(activity);
        // Cleared after reading, so a later start with no full stop in between measures 0 instead
        // of reusing the old stop time.
        clearBackgroundTimestamp();
        if (!skipComeback) {
            TriggerManager.getInstance().trigger(activity, ComebackParams.Trigger.USER_COMEBACK, new MinBackgroundTimeCondition(comebackTracker, timeInBackground));
        }
    }

    public static void handleCreate(Activity activity, Bundle savedInstanceState) {
        new StringBuilder("onCreate: ").append(activity).append(", ").append(savedInstanceState);
        // Only a fresh start without saved state clears the background timestamp.
        if (savedInstanceState == null) {
            clearBackgroundTimestamp();
        }
    }

    /**
     * Removes the key only when a nonzero value is stored, which avoids a write when nothing is
     * there.
     */
    public static void clearBackgroundTimestamp() {
        Initializer.INSTANCE.ensureInitialized();
        SharedPreferences prefs = Prefs.getInstance().getPrefs();
        if (prefs.getLong("usrcmbtr_timestamp", 0L) != 0L) {
            Prefs.apply(prefs.edit().remove("usrcmbtr_timestamp"));
        }
    }
}
