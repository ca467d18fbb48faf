/*
 * Tests the main barometer screen under Robolectric by driving it as a user would: touches on the
 * dial, clicks on the indicator rows and popup menu entries, and settings export and import
 * through files. Every test starts from the preferences set in setUp, which put mmHg on the dial
 * and mbar as the secondary units, and from a pressure sensor added to Robolectric's sensor
 * manager. Readings are fed to that sensor, followed by a second of main-looper time. Results are
 * read back from views, dial fields, stored preferences, started intents, dialogs and toasts.
 */
package org.zalnovio.mubarometer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.zalnovio.mubarometer.db.BarometerContentProvider;
import org.zalnovio.mubarometer.pro.R;

/** The main screen's jobs as a user drives them: dial taps, indicator rows, menu, settings files. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The test application's default shared preferences, read back to check what the screen
     * stores.
     */
    private SharedPreferences prefs;
    /**
     * The sensor added in setUp; feed hands it readings, and one test removes it from the manager
     * again.
     */
    private PressureSensor sensor;

    @Before
    public void setUp() {
        // FileProvider caches each authority's roots statically, while every Robolectric test gets
        // its own data folder; clearing the cache lets the export test share a file from this
        // test's folder.
        FileProviderRoots.forget();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // mmHg on the dial, mbar as the secondary units; the first-run message is already seen.
        prefs.edit().putString("pressureUnits", "0").putString("pressureUnitsSecondary", "2")
                .putBoolean("isWebPageAlertShown", true).apply();
        // The sensor is added before any screen starts, so the screen finds one when it registers
        // its listener.
        sensor = new PressureSensor();
    }

    /** Starts the main screen and lets the needle sweep to the reading. */
    private BarometerActivity start(float mbar) {
        BarometerActivity activity = Robolectric.buildActivity(BarometerActivity.class).setup().get();
        // The reading is fed after setup, once the screen has registered its listener.
        feed(mbar);
        return activity;
    }

    private void feed(float mbar) {
        sensor.feed(mbar);
        // One second of main-looper time lets posted updates and the needle's sweep finish before
        // the assertions run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static String text(BarometerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, and the meta state is 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Picks an entry of the popup menu the menu button opens. */
    private static void menu(BarometerActivity activity, int itemId) {
        activity.findViewById(R.id.butMenu0).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's click listener directly with the item, as a tap on that entry would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    /** Taps the value text, which sits just below the dial's center. */
    private static void tapValue(BarometerActivity activity) {
        BarometerView dial = activity.mViewBarometer;
        // The touch lands at 60 percent of the dial's height, on the value text; a down and an up
        // with no delay make a tap rather than a long press.
        touch(dial, MotionEvent.ACTION_DOWN, dial.getWidth() / 2f, dial.getHeight() * 0.6f);
        touch(dial, MotionEvent.ACTION_UP, dial.getWidth() / 2f, dial.getHeight() * 0.6f);
    }

    // Job 2

    @Test
    public void tapOnDialValueSwapsPrimaryAndSecondaryUnits() {
        BarometerActivity activity = start(1000f);
        BarometerView dial = activity.mViewBarometer;
        // 1000 mbar is 750.06 mmHg, shown with one decimal.
        assertEquals("750.1", text(activity, R.id.textPressure));

        tapValue(activity);

        // The swap is stored: the primary and secondary unit preferences trade values.
        assertEquals("2", prefs.getString("pressureUnits", null));
        assertEquals("0", prefs.getString("pressureUnitsSecondary", null));
        assertEquals("1000.0", text(activity, R.id.textPressure));
        assertEquals(activity.getString(R.string.pressure_units_mBar), text(activity, R.id.textPressureUnits));
        // Besides the text row, the dial itself now holds the mbar value and units.
        assertEquals(1000f, dial.mCurValue, 0.01f);
        assertEquals(activity.getString(R.string.pressure_units_mBar), dial.mUnitsString);

        // A touch elsewhere on the dial changes nothing.
        touch(dial, MotionEvent.ACTION_DOWN, dial.getWidth() / 2f, dial.getHeight() * 0.1f);
        assertEquals("2", prefs.getString("pressureUnits", null));
    }

    @Test
    public void withLandRoverFixTheReadingIsDividedOnceAlsoWhenRedrawn() {
        prefs.edit().putBoolean("landRoverFix", true).apply();
        // With the fix on, the raw 100000 is read as 1000 mbar, which shows as 750.1 mmHg.
        BarometerActivity activity = start(100000f);
        assertEquals("750.1", text(activity, R.id.textPressure));

        // The mbar redraw must start from the stored reading without dividing it again; a second
        // division would give 10.0.
        tapValue(activity); // redraws the last reading in mbar
        assertEquals("1000.0", text(activity, R.id.textPressure));
    }

    // Job 3

    private static void longPress(BarometerActivity activity) {
        BarometerView dial = activity.mViewBarometer;
        // Away from the value text, whose tap swaps the units.
        touch(dial, MotionEvent.ACTION_DOWN, dial.getWidth() / 2f, dial.getHeight() * 0.1f);
        // Holding the touch past the system long-press timeout, plus a margin, lets the long-press
        // callback fire before the up arrives.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        touch(dial, MotionEvent.ACTION_UP, dial.getWidth() / 2f, dial.getHeight() * 0.1f);
    }

    @Test
    public void longPressMarksPressureAndTheMarkIsKeptAcrossStarts() {
        prefs.edit().putBoolean("showMarker", true).apply();
        BarometerActivity activity = start(1000f);
        longPress(activity);

        // The mark is shown in mmHg as 750.06 but stored in mbar as 1000.
        assertEquals(750.06f, activity.mViewBarometer.mMarkedValue, 0.01f);
        assertFalse(activity.mViewBarometer.mMarkedTimeStamp.isEmpty());
        assertEquals(1000f, prefs.getFloat("markedValue", 0), 0.01f);
        long marked = prefs.getLong("markedTimeStamp", -1);
        assertTrue(marked > 0);

        // A new start shows the mark, its time and the difference to the next reading.
        BarometerActivity again = start(1010f);
        BarometerView dial = again.mViewBarometer;
        assertEquals(750.06f, dial.mMarkedValue, 0.01f);
        assertEquals(again.mUnitsManager.timeStampToStr(again, marked), dial.mMarkedTimeStamp);
        // The difference is 1010 − 1000 = 10 mbar, which is 7.5 in mmHg, shown in parentheses.
        assertEquals("(7.5)", dial.mDiffValueText);
    }

    @Test
    public void withoutShowMarkerLongPressMarksNothing() {
        BarometerActivity activity = start(1000f);
        longPress(activity);

        // −1 is the dial's value for no mark, and no mark time is stored.
        assertEquals(-1f, activity.mViewBarometer.mMarkedValue, 0f);
        assertFalse(prefs.contains("markedTimeStamp"));
    }

    // Job 4

    @Test
    public void indicatorRowsCycleAndAltimeterSwitchesToRelative() {
        ActivityController<BarometerActivity> controller =
                Robolectric.buildActivity(BarometerActivity.class).setup();
        BarometerActivity activity = controller.get();
        feed(1000f);
        View pressureRow = activity.findViewById(R.id.pressureRow);
        View altitudeRow = activity.findViewById(R.id.altitudeRow);
        View combinedRow = activity.findViewById(R.id.combinedRow);

        // A click on a row moves indicatorMode through 0, 1, 2 and back to 0: pressure, altitude,
        // combined.
        pressureRow.performClick();
        assertEquals(View.GONE, pressureRow.getVisibility());
        assertEquals(View.VISIBLE, altitudeRow.getVisibility());
        assertEquals(1, prefs.getInt("indicatorMode", -1));
        // Absolute altitude is measured against the standard 1013.25 mbar and shown rounded to a
        // whole number.
        float absolute = SensorManager.getAltitude(1013.25f, 1000f);
        assertEquals(String.valueOf(Math.round(absolute)), text(activity, R.id.textAltitude));
        assertEquals(activity.getString(R.string.altimeter_mode_abs), text(activity, R.id.textAltitudeMode));

        // Relative: zero at the current altitude, then the climb from there.
        activity.findViewById(R.id.textAltitudeMode).performClick();
        assertEquals(activity.getString(R.string.altimeter_mode_rel), text(activity, R.id.textAltitudeMode));
        assertEquals(0f, Float.parseFloat(text(activity, R.id.textAltitude)), 0.001f);
        feed(990f);
        assertEquals(SensorManager.getAltitude(1013.25f, 990f) - absolute,
                Float.parseFloat(text(activity, R.id.textAltitude)), 0.01f);

        altitudeRow.performClick();
        assertEquals(View.VISIBLE, combinedRow.getVisibility());
        assertEquals(View.GONE, altitudeRow.getVisibility());
        assertEquals(2, prefs.getInt("indicatorMode", -1));
        // The combined row shows the same altitude text as the altitude row.
        assertEquals(text(activity, R.id.textAltitude), text(activity, R.id.textAltitude2));

        // Pausing stores the altimeter mode and the altitude that relative mode counts from.
        controller.pause();
        assertEquals(1, prefs.getInt("altimeterMode", -1));
        assertEquals(absolute, prefs.getFloat("prevAltitude", 0), 0.01f);

        // A new start shows the combined row again.
        BarometerActivity again = Robolectric.buildActivity(BarometerActivity.class).setup().get();
        // The stored indicatorMode 2 brings the combined row back on a new start.
        assertEquals(View.VISIBLE, again.findViewById(R.id.combinedRow).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.pressureRow).getVisibility());

        // A click on the combined row wraps the cycle back to pressure, mode 0.
        combinedRow.performClick();
        assertEquals(View.VISIBLE, pressureRow.getVisibility());
        assertEquals(0, prefs.getInt("indicatorMode", -1));
    }

    // Job 5

    @Test
    public void miniGraphOfASteadyPressureDrawsItsLineOnTheAxis() {
        prefs.edit().putBoolean("pressureGraph", true).apply();
        // Two readings of 1000 mbar within the mini graph's period give a flat line.
        RuntimeEnvironment.getApplication().getContentResolver().bulkInsert(BarometerContentProvider.CONTENT_URI_PRESSURE,
                new ContentValues[] {reading(2, 1000f), reading(1, 1000f)});
        BarometerActivity activity = start(1000f);
        // Drawing onto a 200 by 100 bitmap makes the plotter scale its values.
        activity.mPressurePlotView.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));

        Plotter plotter = activity.mPlotter;
        // A constant pressure has no range, so both points and the maximum lie at the plot's
        // bottom edge, mPlotEndY.
        assertArrayEquals(new float[] {plotter.mPlotEndY, plotter.mPlotEndY}, plotter.mScaledValues, 0f);
        assertEquals(plotter.mPlotEndY, plotter.mMaxValueY, 0f);
    }

    private static ContentValues reading(long hoursAgo, float mbar) {
        ContentValues values = new ContentValues();
        values.put("timestamp", System.currentTimeMillis() - hoursAgo * 60 * 60 * 1000L);
        values.put("pressure", mbar);
        return values;
    }

    // Job 6

    @Test
    public void menuEntriesOpenTheirScreens() {
        BarometerActivity activity = start(1000f);
        // Each menu entry is paired with the screen its intent should open.
        Object[][] screens = {
            {R.id.butCopyright, AboutActivity.class}, {R.id.butHelp, HelpActivity.class},
            {R.id.butSettings, PrefsActivity.class}, {R.id.butGraph, GraphActivity.class},
            {R.id.butAltitudeGraph, GraphActivity.class}, {R.id.butDataTable, DataTableActivity.class},
            {R.id.butSensorInfo, SensorInfoActivity.class},
        };
        for (Object[] screen : screens) {
            menu(activity, (Integer) screen[0]);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) screen[1]).getName(), intent.getComponent().getClassName());
            // The intent must resolve against the manifest, so each screen has to be declared
            // there.
            assertNotNull(activity.getPackageManager().resolveActivity(intent, 0));
            // PressureMode is false only for the altitude graph; the default of true in
            // getBooleanExtra covers intents that leave it out.
            assertEquals(!Integer.valueOf(R.id.butAltitudeGraph).equals(screen[0]),
                    intent.getBooleanExtra("PressureMode", true));
        }

        // The forum and FAQ entries open the URLs held in string resources.
        menu(activity, R.id.butOpenForum);
        assertEquals(Uri.parse(activity.getString(R.string.forum_url)),
                shadowOf(activity).getNextStartedActivity().getData());
        menu(activity, R.id.butOpenFaq);
        assertEquals(Uri.parse(activity.getString(R.string.faq_url)),
                shadowOf(activity).getNextStartedActivity().getData());

        // Feedback goes through a chooser that wraps a mailto intent whose body starts with the
        // app name.
        menu(activity, R.id.butFeedback);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(activity.getString(R.string.app_name)));
    }

    @Test
    public void sensorInfoWithoutPressureSensorShowsTheAlert() {
        // Removing the sensor before the screen starts leaves it with no pressure sensor.
        shadowOf(PressureSensor.manager()).removeSensor(sensor.sensor);
        BarometerActivity activity = Robolectric.buildActivity(BarometerActivity.class).setup().get();
        // Clears dialogs raised while starting, so the latest dialog checked below comes from the
        // menu.
        ShadowAlertDialog.reset();

        menu(activity, R.id.butSensorInfo);

        // No screen starts; the missing-sensor alert is shown instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.no_sensor_error_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    // Job 7

    private static File importFile() {
        // The import dialog opens on the external storage folder and offers this file name.
        return new File(Environment.getExternalStorageDirectory(), "mBPreferences.prefs");
    }

    /** Picks "Import settings" and takes the file the file dialog offers. */
    private static void importSettings(BarometerActivity activity) {
        menu(activity, R.id.butImportPrefs);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button takes the offered file; the looper is idled so the import is done
        // before the assertions.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void exportedSettingsShareAsFileAndImportRestoresThem() throws Exception {
        BarometerActivity activity = start(1000f);
        // Granting read permission up front lets the import skip the permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        menu(activity, R.id.butExportPrefs);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared file is served through the app's FileProvider authority.
        assertEquals("org.zalnovio.mubarometer.pro.fileprovider", stream.getAuthority());

        // The provider serves the exported file; the user later puts a copy where the dialog opens.
        File exported = new File(activity.getCacheDir(), "ExportedData/mBPreferences.prefs");
        // Querying the shared URI returns the display name and size of the exported file in the
        // cache folder.
        try (Cursor cursor = activity.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(exported.getName(), cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(exported.length(), cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
        // The copy puts the export where the import dialog looks.
        Files.copy(exported.toPath(), importFile().toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Swapping units after the export sets pressureUnits to mbar, so seeing mmHg again after
        // the import shows the exported values came back.
        tapValue(activity);
        assertEquals(activity.getString(R.string.pressure_units_mBar), text(activity, R.id.textPressureUnits));

        importSettings(activity);

        assertEquals("0", prefs.getString("pressureUnits", null));
        assertEquals(activity.getString(R.string.pressure_units_mmHg), text(activity, R.id.textPressureUnits));
    }

    @Test
    public void importAsksForStoragePermissionAndGoesOnOnceGranted() {
        ActivityController<BarometerActivity> controller =
                Robolectric.buildActivity(BarometerActivity.class).setup();
        BarometerActivity activity = controller.get();
        ShadowAlertDialog.reset();

        menu(activity, R.id.butImportPrefs);
        // Without the permission no file dialog opens; a request with code 0 is made instead.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);

        // The permission dialog pauses the screen; the grant comes back before it resumes.
        controller.pause();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(0, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        // The grant and its result arrive while paused, and the file dialog shows once the screen
        // resumes.
        controller.resume();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void importOfAFileThatIsNoSettingsExportGivesTheErrorToast() throws Exception {
        BarometerActivity activity = start(1000f);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Formatting the error with an empty argument gives the fixed part of the message, which
        // every import error toast starts with.
        String prefix = activity.getString(R.string.import_prefs_error_format, "");

        // A plain text file is not a serialized settings map.
        Files.write(importFile().toPath(), "time,pressure\n".getBytes("UTF-8"));
        importSettings(activity);
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(prefix));

        // A serialized map that holds other classes than preference values is refused too.
        HashMap<String, Object> map = new HashMap<>();
        // A Date is not a preference value type, so the whole map is refused.
        map.put("pressureUnits", new Date());
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(importFile()))) {
            out.writeObject(map);
        }
        // Clears earlier toasts so the check sees only the second import's toast.
        ShadowToast.reset();
        importSettings(activity);
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(prefix));
        // The refused file leaves pressureUnits at the value set in setUp.
        assertEquals("0", prefs.getString("pressureUnits", null));
    }
}
