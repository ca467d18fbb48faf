/*
 * Robolectric tests that build the settings, about, help and sensor-info screens and check what
 * each one shows. The settings tests compare a device at the runtime's default level with one
 * whose SDK_INT is forced to Android 6 (M): which preference entries exist, which are enabled and
 * what the alert-channel link starts. Each test builds its activity with
 * Robolectric.buildActivity(...).setup(), which runs create, start and resume, and then reads
 * views or preferences. Intents started by clicks are taken from the activity's shadow, one per
 * click.
 */
package org.zalnovio.mubarometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.os.Build;
import android.preference.CheckBoxPreference;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;
import org.zalnovio.mubarometer.pro.R;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Casts the view with this id to TextView, so an id missing from the layout fails with
     * NullPointerException and a view of another kind fails with ClassCastException.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsShowTheirEntriesAndAdaptThemToAnSdk35Device() {
        PrefsActivity prefs = Robolectric.buildActivity(PrefsActivity.class).setup().get();
        ListView list = prefs.getListView();
        assertTrue(list.getCount() > 0);
        // The list must show exactly the rows of the root adapter, so the activity neither hides
        // nor adds rows of its own.
        assertEquals(prefs.getPreferenceScreen().getRootAdapter().getCount(), list.getCount());
        assertNull(prefs.findPreference("pr_pro_version"));
        assertNotNull(prefs.findPreference("useAlarmClock"));
        assertTrue(prefs.findPreference("notifShowAltitude").isEnabled());
        // The foreground service always shows the notification.
        CheckBoxPreference notifBar = (CheckBoxPreference) prefs.findPreference("useNotifBar");
        // Checked and disabled together: the box reads as on, and the user cannot turn it off.
        assertTrue(notifBar.isChecked() && !notifBar.isEnabled());
        assertTrue(prefs.findPreference("notifWithPlot").isEnabled());
        // Alert sound belongs to the channel: its entries go, the link to the channel stays.
        assertNull(prefs.findPreference("alertsSound"));
        assertNull(prefs.findPreference("alertsRingtone"));
        // Finds the row by identity with the Preference object and clicks it. If no row matches,
        // nothing is started, getNextStartedActivity returns null and the channel check below
        // fails with NullPointerException.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) == prefs.findPreference("alertsNotifSettings")) {
                list.performItemClick(null, i, i);
            }
        }
        Intent channel = shadowOf(prefs).getNextStartedActivity();
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, channel.getAction());
        // The extra must equal this literal channel id, so renaming the channel breaks this check.
        assertEquals("Alerts Channel", channel.getStringExtra(Settings.EXTRA_CHANNEL_ID));
        assertEquals(prefs.getPackageName(), channel.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void settingsOnAnAndroid6Device() {
        // Set before the activity is built so that its setup reads M. Only code that reads SDK_INT
        // at run time sees the change; the resource qualifiers stay at the runtime's level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        PrefsActivity prefs = Robolectric.buildActivity(PrefsActivity.class).setup().get();
        assertNull(prefs.findPreference("useAlarmClock"));
        assertFalse(prefs.findPreference("notifShowAltitude").isEnabled());
        // On M the altitude entry stays visible but disabled, and its summary is replaced by the
        // not-allowed message from resources.
        assertEquals(prefs.getString(R.string.pr_notif_not_allowed_m),
                prefs.findPreference("notifShowAltitude").getSummary().toString());
        assertTrue(prefs.findPreference("useNotifBar").isEnabled());
        assertNotNull(prefs.findPreference("alertsSound"));
        assertNotNull(prefs.findPreference("alertsRingtone"));
        assertNull(prefs.findPreference("alertsNotifSettings"));
    }

    @Test
    public void aboutShowsNameVersionAndYearAndItsButtonsOpenTheirPages() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String title = text(about, R.id.about_title);
        assertTrue(title.contains(about.getString(R.string.app_name)));
        assertTrue(title.contains(about.getString(R.string.versionName)));
        assertTrue(text(about, R.id.about_content)
                .contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));

        // Only direct children of the title's parent are scanned for buttons, so a button nested
        // deeper is not clicked.
        ViewGroup buttons = (ViewGroup) about.findViewById(R.id.about_title).getParent();
        Set<String> pages = new HashSet<>();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View child = buttons.getChildAt(i);
            if (child instanceof Button) {
                child.performClick();
                // getNextStartedActivity removes the intent it returns, so each click's intent is
                // read on its own. A button that starts nothing yields null and fails the next
                // line.
                Intent page = shadowOf(about).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, page.getAction());
                assertTrue(page.getDataString().startsWith("https://"));
                pages.add(page.getDataString());
            }
        }
        // The set drops duplicates, so four distinct https links are needed; three buttons, or two
        // buttons sharing a link, fail here.
        assertEquals(4, pages.size());
        assertTrue(pages.contains("https://play.google.com/store/apps/details?id=" + about.getPackageName()));
    }

    @Test
    public void helpAndSensorInfoShowTheirText() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        String helpText = text(help, R.id.textViewHelp);
        assertTrue(helpText.startsWith("Main screen"));
        assertTrue(helpText.contains(help.getString(R.string.help_suffix)));

        // The shadow edits below go to this Sensor before SensorInfoActivity is built, so that its
        // setup reads them.
        Sensor sensor = new PressureSensor().sensor;
        ShadowSensor shadow = shadowOf(sensor);
        shadow.setName("BMP280");
        shadow.setMaximumRange(1100f);
        // 200000 µs is 200 ms, which is the "200 ms" expected below.
        shadow.setMinDelay(200000); // microseconds
        SensorInfoActivity info = Robolectric.buildActivity(SensorInfoActivity.class).setup().get();
        assertEquals("BMP280", text(info, R.id.textSensorName));
        // The type is shown as the integer value of Sensor.TYPE_PRESSURE, not as a name.
        assertEquals(String.valueOf(Sensor.TYPE_PRESSURE), text(info, R.id.textSensorType));
        // 1100f prints as "1100.0" in Float's own string form, followed by the lowercase "hpa"
        // unit.
        assertEquals("1100.0 hpa", text(info, R.id.textSensorMaxRange));
        assertEquals("200 ms", text(info, R.id.textSensorMinDelay));
    }
}
