/*
 * Measures foreground session time from activity resume and pause events, treating the app as in
 * the foreground while the activities set is non-empty. Intervals use SystemClock.elapsedRealtime,
 * while the session start is stored as wall-clock time. Foreground time is added on each move to
 * an empty set and whenever stats are filled. A running total across sessions is written under
 * "sest_totta" by a background task. scheduleResume and schedulePause queue work on a
 * SerialExecutor, while the state-changing methods are synchronized. fillStats does nothing until
 * setEnabled(true) is called.
 */
package com.appbrain.ads;

import android.app.Activity;
import android.os.SystemClock;

import com.appbrain.comeback.AppInfo;
import com.appbrain.util.BackgroundTask;
import com.appbrain.util.Prefs;
import com.appbrain.util.SerialExecutor;

import java.util.HashSet;
import java.util.Set;

public final class SessionTimer {
    public final Set activities = new HashSet();
    public final SerialExecutor executor = new SerialExecutor();

    public volatile boolean enabled;
    public long sessionStartTime;
    public long foregroundTime;
    /**
     * -1 means the stored total has not been loaded yet; accumulateTime loads it lazily the first
     * time it runs.
     */
    public volatile long totalTime = -1;
    /**
     * Elapsed-realtime of the last move into the foreground, -1 while no activity is resumed;
     * accumulateTime measures from here.
     */
    public long lastResumeTime = -1;
    /**
     * Elapsed-realtime of the last move to the background, -1 while resumed or never paused;
     * isSessionExpired checks it.
     */
    public long pausedTime = -1;

    public final void scheduleResume(final Activity activity) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                handleResume(SessionTimer.this, activity);
            }
        });
    }

    public final void schedulePause(final Activity activity) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                handlePause(SessionTimer.this, activity);
            }
        });
    }

    public final synchronized void onActivityResumed(Activity activity) {
        boolean hadActivities = hasActivities();
        activities.add(activity);
        // Only the move from an empty set to a non-empty set starts timing; a second activity
        // resuming, or the same one again, changes nothing else.
        if (!hadActivities) {
            long now = SystemClock.elapsedRealtime();
            // A sessionStartTime of 0 means no session exists yet, or fillStats has reset an
            // expired one.
            if (sessionStartTime == 0 || isSessionExpired(now)) {
                // Start a new session if we haven't had one yet, or the previous one was expired.
                sessionStartTime = System.currentTimeMillis();
                foregroundTime = 0;
            }
            new StringBuilder("Resumed ").append(activity.getClass().getSimpleName());
            lastResumeTime = now;
            pausedTime = -1;
        }
    }

    public final boolean isSessionExpired(long now) {
        // The limit is 30 minutes (1,800,000 ms); for example, paused at 10,000,000 and now
        // 11,900,000 gives 10,100,000 > pausedTime, so the session has expired.
        return pausedTime != -1 && pausedTime < now - 30 * 60 * 1000;
    }

    public final synchronized void onActivityPaused(Activity activity) {
        boolean hadActivities = hasActivities();
        activities.remove(activity);
        // Only the move from a non-empty set to an empty set stops timing; removing an unknown
        // activity when the set is already empty does nothing.
        if (hadActivities && !hasActivities()) {
            new StringBuilder("Paused ").append(activity.getClass().getSimpleName());
            long now = SystemClock.elapsedRealtime();
            accumulateTime(now);
            lastResumeTime = -1;
            pausedTime = now;
        }
    }

    public final synchronized void fillStats(AppInfo.AppInfoBuilder builder) {
        if (!enabled) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // In the foreground this adds the time up to now and moves lastResumeTime forward, so a
        // later pause does not count the same span twice.
        if (hasActivities()) {
            accumulateTime(now);
        } else if (isSessionExpired(now)) {
            sessionStartTime = 0;
            foregroundTime = 0;
        }
        builder.setSessionStartTime(sessionStartTime);
        builder.setForegroundTime(foregroundTime);
        Initializer.INSTANCE.ensureInitialized();
        // The total is read from stored preferences rather than from the in-memory totalTime
        // field.
        builder.setTotalTime(Prefs.getInstance().getPrefs().getLong("sest_totta", 0L));
    }

    public static void handleResume(SessionTimer sessionTimer, Activity activity) {
        sessionTimer.onActivityResumed(activity);
    }

    public static void handlePause(SessionTimer sessionTimer, Activity activity) {
        sessionTimer.onActivityPaused(activity);
    }

    public final boolean hasActivities() {
        return !activities.isEmpty();
    }

    /**
     * Callers call this only while lastResumeTime holds a real resume time; for example,
     * lastResumeTime 5000 and time 8000 add 3000 ms to both foregroundTime and totalTime.
     */
    public final void accumulateTime(long time) {
        long passedTime = time - lastResumeTime;
        foregroundTime += passedTime;
        if (totalTime < 0) {
            Initializer.INSTANCE.ensureInitialized();
            totalTime = Prefs.getInstance().getPrefs().getLong("sest_totta", 0L);
        }
        totalTime += passedTime;
        // The task reads totalTime when it runs, so it stores the newest value at that moment.
        BackgroundTask.execute(new Runnable() {
            @Override
            public final void run() {
                Initializer.INSTANCE.ensureInitialized();
                Prefs.apply(Prefs.getInstance().getPrefs().edit().putLong("sest_totta", getTotalTime(SessionTimer.this)));
            }
        });
        lastResumeTime = time;
    }

    public static long getTotalTime(SessionTimer sessionTimer) {
        return sessionTimer.totalTime;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
