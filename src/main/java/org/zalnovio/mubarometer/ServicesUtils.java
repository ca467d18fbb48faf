/*
 * Schedules the periodic logger and alert work from interval preferences, which are strings in
 * milliseconds and default to one hour. On Android N and later, each run cancels that id's pending
 * one-shot broadcast alarm and sets an exact alarm at the time nearestTimePoint returns. On older
 * versions it sets an inexact repeating alarm that starts the legacy service class directly.
 * checkServiceRunning reschedules the work when the last record is overdue. Separate helpers start
 * and stop the foreground logger service with START and STOP actions.
 */
package org.zalnovio.mubarometer;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import io.fabric.sdk.android.Fabric;

import org.zalnovio.mubarometer.pro.R;
import org.zalnovio.mubarometer.tasks.AlertsBroadcastReceiver;
import org.zalnovio.mubarometer.tasks.LoggerBroadcastReceiver;
import org.zalnovio.mubarometer.tasks.LoggerJobIntentService;
import org.zalnovio.xbalib.XBAUtility;

public class ServicesUtils {
    /**
     * Every method compares ids against this value only, so any id other than the logger's is
     * treated as the alerts job.
     */
    public static int LOGGER_SERVICE_ID = 1234;

    public static int ALERT_SERVICE_ID = LOGGER_SERVICE_ID + 1;

    /**
     * Foreground services are used from Android O (API 26), the level at which
     * startForegroundService exists.
     */
    public static boolean useForegroundService() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static void runService(Context context, int id, boolean instant) {
        // The logger id reads its interval from "trackingInterval"; every other id reads it from
        // "alertsInterval".
        runService(context, id, id == LOGGER_SERVICE_ID ? "trackingInterval" : "alertsInterval", instant);
    }

    public static void runService(Context context, int id, String intervalPref, boolean instant) {
        // N and later use one-shot exact alarms that target broadcast receivers; older versions
        // use a repeating alarm on the service class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            runServiceL(context, id, intervalPref, instant);
        } else {
            runServiceLegacy(context, id == LOGGER_SERVICE_ID ? BarometerLoggerService.class : BarometerAlertsService.class, intervalPref);
        }
    }

    public static void runForegroundService(Context context) {
        Intent intent = new Intent(context, LoggerJobIntentService.class);
        // The action tells the job service whether the intent is a start or a stop request.
        intent.setAction("org.zalnovio.mubarometer.START");
        context.startForegroundService(intent);
    }

    public static void stopForegroundService(Context context) {
        Intent intent = new Intent(context, LoggerJobIntentService.class);
        intent.setAction("org.zalnovio.mubarometer.STOP");
        context.stopService(intent);
    }

    public static void stopService(Context context, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopServiceL(context, id);
        } else {
            stopServiceLegacy(context, id == LOGGER_SERVICE_ID ? BarometerLoggerService.class : BarometerAlertsService.class);
        }
    }

    /**
     * Rearms the alarm when no record has arrived within 1.5 times the interval stored in
     * "previousTrackingInterval". A stored lastRecordTimestamp of 0 means nothing has been
     * recorded yet, and nothing is restarted.
     */
    public static void checkServiceRunning(Context context, int id) {
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

            boolean collectionEnabled = preferences.getBoolean("pressureTracking", true);
            if (collectionEnabled) {
                long last = preferences.getLong("lastRecordTimestamp", 0L);
                if (last > 0) {
                    long trackingInterval = preferences.getLong("previousTrackingInterval", 3600000L);
                    // With the default 3600000 ms interval, the threshold is 5400000 ms, so a
                    // restart happens once more than 90 minutes have passed since the last record.
                    if (System.currentTimeMillis() - last > trackingInterval * 3 / 2) {
                        stopService(context, id);
                        // Passing instant=true makes the restarted alarm align to the next clock
                        // boundary instead of waiting a full interval.
                        runService(context, id, "trackingInterval", true);

                        if (Fabric.isInitialized()) {
                            Answers.getInstance().logCustom(new CustomEvent("LOGGER_RESTART_3"));
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Failures are only logged, so a preference or alarm error never propagates to the
            // caller.
            XBAUtility.logException(context, ex);
        }
    }

    /**
     * An unparsable interval string falls back to one hour here without being logged.
     */
    public static void runServiceLegacy(Context context, Class cls, String intervalPref) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        long interval;
        try {
            String str = preferences.getString(intervalPref, "3600000");
            interval = Long.parseLong(str);
        } catch (Exception ex) {
            interval = 3600000;
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Context appContext = context.getApplicationContext();
        Intent intent = new Intent(appContext, cls);

        // Request code 0 and an intent equal to the one in stopServiceLegacy are required, because
        // cancel only matches a PendingIntent built the same way.
        PendingIntent pendingIntent = PendingIntent.getService(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The first run fires immediately, and later runs come roughly every interval, since
        // inexact alarms may be batched by the system.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                interval, pendingIntent);
    }

    public static void stopServiceLegacy(Context context, Class cls) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Context appContext = context.getApplicationContext();
        Intent intent = new Intent(appContext, cls);

        PendingIntent pendingIntent = PendingIntent.getService(
                appContext,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        alarmManager.cancel(pendingIntent);
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static void runServiceL(Context context, int id, String intervalPref, boolean instant) {
        // Clears any alarm already pending for this id before the new one is set.
        stopServiceL(context, id);

        long trigger = nearestTimePoint(context, intervalPref, instant);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = getPendingIntent(context, id);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // With "useAlarmClock" set, the same PendingIntent serves as both the operation and the
        // show intent of the alarm clock entry.
        if (preferences.getBoolean("useAlarmClock", false)) {
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(trigger, pendingIntent), pendingIntent);
        } else {
            // Exact alarms that are allowed while idle still fire during Doze.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, trigger, pendingIntent);
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static void stopServiceL(Context context, int id) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = getPendingIntent(context, id);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Returns an absolute trigger time. When not instant, the next run comes one interval from
     * now, unless the current time falls 4 to 10 minutes into an interval, in which case it
     * realigns. Instant runs go to the next clock boundary: for 30 minutes the next :00 or :30,
     * for 15 minutes the next quarter hour, and for one hour or more the next full hour. Other
     * sub-hour intervals simply wait one interval. For example, with a 15-minute interval at
     * 12:50, adjustment is 50 min and td is 10 min, giving 13:00.
     */
    public static long nearestTimePoint(Context context, String intervalPref, boolean instant) {
        long currentTime = System.currentTimeMillis();
        long interval = getTrackingInterval(context, intervalPref);

        if (!instant) {
            // Realign to the schedule when the current time lies between 4 and 10 minutes into the interval
            long position = currentTime % interval;
            instant = (position > 240002L) && (position < 600000L);
        }

        long td;
        if (!instant) {
            td = interval;
        } else {
            // Milliseconds elapsed since the last whole hour of epoch time.
            long adjustment = currentTime % (1000 * 60 * 60);

            if (interval < 1000 * 60 * 60) {
                if (interval == 1000 * 60 * 30) {
                    // An adjustment of exactly 0 still schedules a full half hour ahead rather
                    // than firing now.
                    if (adjustment <= 1000 * 60 * 30)
                        td = (1000 * 60 * 30 - adjustment);
                    else
                        td = (1000 * 60 * 60 - adjustment);
                }
                else
                if (interval == 1000 * 60 * 15) {
                    if (adjustment <= 1000 * 60 * 15)
                        td = (1000 * 60 * 15 - adjustment);
                    else
                    if (adjustment <= 1000 * 60 * 30)
                        td = (1000 * 60 * 30 - adjustment);
                    else
                    if (adjustment <= 1000 * 60 * 45)
                        td = (1000 * 60 * 45 - adjustment);
                    else
                        td = (1000 * 60 * 60 - adjustment);
                }
                else {
                    td = interval;
                }
            } else {
                // Intervals of an hour or longer, such as two hours, still fire at the next full
                // hour when realigned.
                td = (1000 * 60 * 60 - adjustment);
            }
        }

        return currentTime + td;
    }

    /**
     * Returns the preference value in milliseconds. A non-numeric string is logged, and the
     * one-hour default is kept.
     */
    public static long getTrackingInterval(Context context, String intervalPref) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        long interval = 3600000;
        try {
            String str = preferences.getString(intervalPref, "3600000");
            interval = Long.parseLong(str);
        } catch (Exception ex) {
            XBAUtility.logException(context, ex);
        }
        return interval;
    }

    /**
     * Both ids use request code 0; their PendingIntents differ by receiver class and action.
     * FLAG_ONE_SHOT lets each PendingIntent be sent only once.
     */
    public static PendingIntent getPendingIntent(Context context, int id) {
        Intent intent;
        if (id == LOGGER_SERVICE_ID) {
            intent = new Intent(context, LoggerBroadcastReceiver.class);
            intent.setAction(context.getString(R.string.logger_intent));
        } else {
            intent = new Intent(context, AlertsBroadcastReceiver.class);
            intent.setAction(context.getString(R.string.alerts_intent));
        }

        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
    }
}
