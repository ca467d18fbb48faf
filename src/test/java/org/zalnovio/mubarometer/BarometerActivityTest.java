/*
 * Robolectric tests of the main activity. They cover a fed reading shown in the chosen units, the
 * one-time first-run message, the alert when no sensor is present, the crash-report setting on a
 * first run in the EU, and the wait before ads. Each test builds the activity with setup, which
 * creates, starts and resumes it. It then inspects the activity's views, dialogs, preferences or
 * fields.
 */
package org.zalnovio.mubarometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.zalnovio.mubarometer.pro.R;

@RunWith(RobolectricTestRunner.class)
public class BarometerActivityTest {

    @Test
    public void readingShowsOnDialAndIndicatorInChosenUnits() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pressureUnits", "0").apply();
        PressureSensor sensor = new PressureSensor();
        BarometerActivity activity = Robolectric.buildActivity(BarometerActivity.class).setup().get();

        // First run: the web page message, once.
        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(message);
        assertTrue(message.isShowing());

        // 1013.25 mbar is one standard atmosphere, 760 mmHg, so both the text and the needle
        // should end at 760.
        sensor.feed(1013.25f);
        // The needle sweeps up to the first reading in 1 ms steps.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // 1013.25 mbar in mmHg, at mmHg's default precision of one digit.
        TextView pressure = activity.findViewById(R.id.textPressure);
        assertEquals("760.0", pressure.getText().toString());
        assertEquals(activity.getString(R.string.pressure_units_mmHg),
                ((TextView) activity.findViewById(R.id.textPressureUnits)).getText().toString());
        assertEquals(760.0f, activity.mViewBarometer.mCurValue, 0.01f);

        // The message shows once: the next start shows none.
        Robolectric.buildActivity(BarometerActivity.class).setup();
        // The latest dialog is still the first one, so the second start showed no new dialog.
        assertSame(message, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void noPressureSensorShowsTheAlert() {
        // Android refuses a listener for the null sensor that getDefaultSensor gives on such a
        // device; Robolectric's sensor manager accepts it, so it is told to refuse.
        shadowOf(PressureSensor.manager()).setForceListenersToFail(true);
        Robolectric.buildActivity(BarometerActivity.class).setup();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_sensor_error_title),
                shadowOf(alert).getTitle().toString());
    }

    @Test
    public void firstRunInTheEuLeavesCrashReportsOff() {
        Locale before = Locale.getDefault();
        // Germany's country code DE is in the EU list; the old locale is restored even if setup
        // throws.
        Locale.setDefault(Locale.GERMANY);
        try {
            Robolectric.buildActivity(BarometerActivity.class).setup();
        } finally {
            Locale.setDefault(before);
        }
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Both are read with a default of true, so false means the first-run path ran and turned
        // crash reports off.
        assertFalse(prefs.getBoolean("isFirstTime", true));
        assertFalse(prefs.getBoolean("sendCrashlogs", true));
    }

    @Test
    public void adsWaitUntilNextAdTime() {
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // An hour ahead, the ads manager stays unset. Once the time is 0, a pause and resume must
        // create it.
        prefs.edit().putLong("nextAdTime", System.currentTimeMillis() + 3600000L).apply();
        ActivityController<BarometerActivity> controller =
                Robolectric.buildActivity(BarometerActivity.class).setup();
        assertNull(controller.get().mAdsManager);

        prefs.edit().putLong("nextAdTime", 0).apply();
        controller.pause().resume();
        assertNotNull(controller.get().mAdsManager);
    }
}
