/*
 * Robolectric tests for the barometer's background work: logger and alert alarms, the services and
 * jobs they start, the notifications they post, and the restart after boot. Each test schedules an
 * alarm or starts a service, then feeds a reading through the PressureSensor helper. It then
 * checks the reading stored in the content provider, notification 1 for the ongoing reading or 2
 * for an alert, broadcasts, and the next alarm. setUp fixes the units to mbar and makes AsyncTasks
 * run inline, so a fed reading is handled within the test thread.
 */
package org.zalnovio.mubarometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobParameters;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.zalnovio.mubarometer.db.BarometerContentProvider;
import org.zalnovio.mubarometer.pro.R;
import org.zalnovio.mubarometer.tasks.AlertJobService;
import org.zalnovio.mubarometer.tasks.AlertsBroadcastReceiver;
import org.zalnovio.mubarometer.tasks.AlertsJobIntentService;
import org.zalnovio.mubarometer.tasks.LoggerBroadcastReceiver;
import org.zalnovio.mubarometer.tasks.LoggerJobIntentService;
import org.zalnovio.mubarometer.tasks.LoggerJobService;

@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    private Application app;
    private PressureSensor sensor;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        sensor = new PressureSensor();
        // The alert titles and stored values expected below are written in these units.
        prefs().edit().putString("pressureUnits", "2").apply(); // mbar
        // The services' AsyncTasks run in place; their onPostExecute waits for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void loggerAlarmStoresReadingNotifiesUpdatesWidgetsAndSetsNextAlarm() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Places one widget, so the logger run below has a widget to update.
        int widget = widgets.createWidget(BaseBarometerAppWidget.class, R.layout.widget);
        // The placed widget's own reading is left out, so what follows comes from the logger alone.
        PressureSensor.manager().unregisterListener((BaseBarometerAppWidget) widgets.getAppWidgetProviderFor(widget));
        // Schedules the logger alarm. fireAlarm fires it and returns the started service intent,
        // which must name LoggerJobIntentService.
        ServicesUtils.runService(app, ServicesUtils.LOGGER_SERVICE_ID, true);
        Intent save = fireAlarm(LoggerBroadcastReceiver.class);
        assertEquals(LoggerJobIntentService.class.getName(), save.getComponent().getClassName());
        LoggerJobIntentService service = Robolectric.buildService(LoggerJobIntentService.class, save)
                .create().startCommand(0, 1).get();
        // Once started, the service must be in the foreground before any reading arrives.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // Clears earlier broadcasts, so the widget update checked below is the first broadcast
        // after the reading.
        shadowOf(app).clearBroadcastIntents();

        sensor.feed(1013f);

        // One fed reading must be stored, notification 1 posted with a custom view, the widgets
        // told to update, and the next alarm set.
        assertEquals(1013f, lastPressure(), 0.01f);
        assertNotNull(posted(1).contentView);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertAlarmFor(LoggerBroadcastReceiver.class);
    }

    @Test
    public void loggerWorkBeforeOWaitsForOneReadingThenSetsNextAlarm() throws Exception {
        // Before O the receiver queues the work; onHandleWork itself does not look at the SDK.
        LoggerJobIntentService service = Robolectric.buildService(LoggerJobIntentService.class).create().get();
        // onHandleWork blocks until a reading arrives, so it runs on its own thread. This thread
        // polls until the service is a sensor listener, and only then feeds the reading.
        Thread work = new Thread(() -> service.onHandleWork(new Intent()));
        work.start();
        while (!shadowOf(PressureSensor.manager()).hasListener(service)) {
            Thread.sleep(10);
        }
        sensor.feed(1013f);
        // The 5 s bound keeps a hung worker from stalling the test; the isAlive check then fails
        // it.
        work.join(5000);

        assertFalse(work.isAlive());
        assertEquals(1013f, lastPressure(), 0.01f);
        assertAlarmFor(LoggerBroadcastReceiver.class);
    }

    @Test
    public void loggerServiceBeforeNAndLoggerJobServiceEachStoreOneReading() {
        // Below N the repeating alarm starts the service itself; runServiceLegacy does not look at the SDK.
        ServicesUtils.runServiceLegacy(app, BarometerLoggerService.class, "trackingInterval");
        Intent start = fireAlarm(BarometerLoggerService.class);
        Robolectric.buildService(BarometerLoggerService.class, start).create().startCommand(0, 1);
        sensor.feed(1013f);
        // Idled so that work posted to the main looper finishes before the stored reading is read.
        ShadowLooper.idleMainLooper();
        assertEquals(1013f, lastPressure(), 0.01f);
        assertNotNull(posted(1));
        assertAlarmFor(LoggerBroadcastReceiver.class);

        LoggerJobService job = Robolectric.buildService(LoggerJobService.class).create().get();
        // true means the job keeps running after onStartJob returns. It is finished only once the
        // 1000 mbar reading arrives.
        assertTrue(job.onStartJob(jobParameters()));
        ShadowLooper.idleMainLooper();
        assertFalse(shadowOf(job).getIsJobFinished()); // the job waits for its reading
        sensor.feed(1000f);
        assertEquals(1000f, lastPressure(), 0.01f);
        assertTrue(shadowOf(job).getIsJobFinished());
    }

    @Test
    public void alertAlarmPostsAlertPastTheLevelFromTheLastAlertReading() {
        // The previous alert reading is 1013 and the level is 2. The fed 1010 is a change of -3,
        // past the level, so the title shows "-3.0" with the mbar unit.
        PressureDataManager.saveAlertValue(app, 1013f);
        prefs().edit().putString("alertValue", "2").apply();
        ServicesUtils.runService(app, ServicesUtils.ALERT_SERVICE_ID, true);
        Intent save = fireAlarm(AlertsBroadcastReceiver.class);
        Robolectric.buildService(AlertsJobIntentService.class, save).create().startCommand(0, 1);

        sensor.feed(1010f);

        Notification alert = posted(2);
        assertEquals(app.getString(R.string.alert_message) + "-3.0" + app.getString(R.string.pressure_units_mBar),
                alert.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The fed reading becomes the reference for the next alert.
        assertEquals(1010f, PressureDataManager.previousAlertValue(app), 0.01f);
        assertAlarmFor(AlertsBroadcastReceiver.class);

        // In mmHg the change is converted as well: -2.7 mbar is about -2.0 mmHg.
        prefs().edit().putString("pressureUnits", "0").apply();
        // From 1009.7 to 1007 is -2.7 mbar. Divided by about 1.333 mbar per mmHg, that is -2.03,
        // shown with one decimal.
        PressureDataManager.saveAlertValue(app, 1009.7f);
        // Reuses the fired alarm's intent to start a fresh service for the second reading.
        Robolectric.buildService(AlertsJobIntentService.class, save).create().startCommand(0, 1);
        sensor.feed(1007f);
        assertEquals(app.getString(R.string.alert_message) + "-2.0" + app.getString(R.string.pressure_units_mmHg),
                posted(2).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void alertLevelIsSignedOrNotInEachAlertsPath() {
        // From 1013 to 1010, a change of -3: {level, signed, alert expected}.
        Object[][] cases = {{"2", false, true}, {"4", false, false}, {"-4", false, false},
                {"2", true, false}, {"-2", true, true}, {"-4", true, false}};
        // Paths: AlertsJobIntentService, BarometerAlertsService (before N), AlertJobService.
        for (int path = 0; path < 3; path++) {
            // Across all three paths, the rows show that without a sign, level 2 fires on a change
            // of -3 while 4 and -4 do not. With a sign, only -2 fires, so the level's direction
            // must match the drop.
            for (Object[] c : cases) {
                // Clears any alert left by the previous case, so posted(2) reflects this case
                // alone.
                notifications().cancelAll();
                // Reset each case, because an alert replaces the reference with the fed value.
                PressureDataManager.saveAlertValue(app, 1013f);
                prefs().edit().putString("alertValue", (String) c[0]).putBoolean("alertsValueSign", (Boolean) c[1]).apply();
                if (path == 0) {
                    // Path 0 gets the SAVE action its alarm receiver would pass; paths 1 and 2
                    // start their services directly.
                    Robolectric.buildService(AlertsJobIntentService.class,
                            new Intent("org.zalnovio.mubarometer.SAVE")).create().startCommand(0, 1);
                } else if (path == 1) {
                    Robolectric.buildService(BarometerAlertsService.class).create().startCommand(0, 1);
                } else {
                    Robolectric.buildService(AlertJobService.class).create().get().onStartJob(jobParameters());
                }
                // Idled before the feed so each path is waiting for a reading, and after it so the
                // results are posted.
                ShadowLooper.idleMainLooper();
                sensor.feed(1010f);
                ShadowLooper.idleMainLooper();
                assertEquals("path " + path + " level " + c[0] + " signed " + c[1],
                        c[2], posted(2) != null);
            }
        }
    }

    @Test
    public void ongoingNotificationCarriesValueArrowAndPlot() {
        // Channels are created before posting, so the posted notification's channel can be looked
        // up.
        BaseBarometerNotificationManager.createChannels(app);
        PressureDataManager.saveValue(app, 1008f); // for the plot
        // A previous 1010 below the current 1013 makes the title end with the rising arrow.
        prefs().edit().putFloat("prevPressure", 1010f).apply();

        BarometerNotificationManager.sendNotification(app, 1013f, null);

        Notification notification = posted(1);
        assertNotNull(notifications().getNotificationChannel(notification.getChannelId()));
        // No numbered icon is shipped for 1013 mbar: the icon falls back to the one drawn with the value.
        assertNotNull(notification.getSmallIcon());
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // contentView is a RemoteViews; apply inflates it so the title text and plot image can be
        // read.
        View view = notification.contentView.apply(app, null);
        assertEquals("1013.0 \u21D7", ((TextView) view.findViewById(R.id.en_content_title)).getText().toString());
        assertNotNull(((ImageView) view.findViewById(R.id.en_pressure_graph)).getDrawable());
    }

    @Test
    public void bootRestartsOnlyWhatIsMarkedRunning() {
        // The logger is marked running and alerts are not, so after boot only the logger's service
        // start and alarm may appear.
        prefs().edit().putBoolean("isLoggerRunning", true).putBoolean("isAlertsRunning", false).apply();

        // setPackage makes the broadcast explicit, so the app's boot receiver gets it.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();

        assertEquals("org.zalnovio.mubarometer.START", shadowOf(app).getNextStartedService().getAction());
        assertAlarmFor(LoggerBroadcastReceiver.class);
        assertNull(alarmFor(AlertsBroadcastReceiver.class));
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    private NotificationManager notifications() {
        return app.getSystemService(NotificationManager.class);
    }

    private Notification posted(int id) {
        return shadowOf(notifications()).getNotification(id);
    }

    private ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> target) {
        // Matches the component of the intent saved in each alarm's PendingIntent. The first match
        // wins, and the method returns null when none matches.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (target.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    private void assertAlarmFor(Class<?> target) {
        ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(target);
        assertNotNull(alarm);
        // The next alarm must be scheduled after the current time.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
    }

    /** Fires the alarm set for target as the alarm manager would; returns the service it started. */
    private Intent fireAlarm(Class<?> target) {
        // Firing sends the alarm's PendingIntent. Idling lets the receiver run and start its
        // service, which getNextStartedService then takes from the started list.
        shadowOf(app.getSystemService(AlarmManager.class)).fireAlarm(alarmFor(target));
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedService();
    }

    private float lastPressure() {
        // Sorted by _id descending, so the first row is the newest. moveToFirst fails the test
        // when nothing was stored.
        try (Cursor cursor = app.getContentResolver().query(BarometerContentProvider.CONTENT_URI_PRESSURE, null, null, null, "_id DESC")) {
            assertTrue(cursor.moveToFirst());
            return cursor.getFloat(cursor.getColumnIndexOrThrow("pressure"));
        }
    }

    private static JobParameters jobParameters() {
        // Job id 1, with no callback, extras, clip data, triggers or network, and every flag
        // false.
        return new JobParameters(null, null, 1, null, null, null, 0, false, false, false, null, null, null);
    }
}
