/*
 * Drives the pressure and altitude graph screen under Robolectric against three readings stored
 * through the content provider before each test: 990 mbar ten hours ago, 1010 mbar three hours ago
 * and 1000 mbar one hour ago. Each test opens the screen, lets the main looper run, and reads back
 * the chart's entries and the min/max text. The period, paging, smoothing, y-axis limits and the
 * graph opened from the main screen are each checked by the numbers they produce. Preferences are
 * written before the screen opens because it reads them while starting.
 */
package org.zalnovio.mubarometer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.github.mikephil.charting.components.YAxis;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.zalnovio.mubarometer.db.BarometerContentProvider;
import org.zalnovio.mubarometer.pro.R;

@RunWith(RobolectricTestRunner.class)
public class GraphActivityTest {
    /**
     * One hour in milliseconds; the long suffix keeps hoursAgo * HOUR in long arithmetic.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    @Before
    public void storeReadings() {
        // With mbar as the units, the stored readings appear on the chart unconverted, so the
        // min/max text matches them directly.
        prefs().putString("pressureUnits", "2").apply(); // mbar
        // The readings are stored out of time order; the 24-hour case expects 990, 1010, 1000, so
        // the chart must sort them oldest first.
        store(10, 990f);
        store(3, 1010f);
        store(1, 1000f);
    }

    /**
     * Each call returns a new editor, so every chain must end with apply for its values to be
     * seen.
     */
    private static android.content.SharedPreferences.Editor prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
    }

    /** Stores a reading taken hoursAgo through the content provider, as the logger does. */
    private static void store(long hoursAgo, float mbar) {
        ContentValues values = new ContentValues();
        values.put("timestamp", System.currentTimeMillis() - hoursAgo * HOUR);
        values.put("pressure", mbar);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(BarometerContentProvider.CONTENT_URI_PRESSURE, values);
    }

    private static float[] chart(GraphActivity graph) {
        List<com.github.mikephil.charting.data.Entry> entries = graph.mDataSet.mValues;
        float[] values = new float[entries.size()];
        for (int i = 0; i < values.length; i++) {
            // Each entry's x must equal its index: entries are placed by position, not by
            // timestamp.
            assertEquals(i, entries.get(i).getX(), 0f);
            values[i] = entries.get(i).getY();
        }
        return values;
    }

    private static GraphActivity open() {
        GraphActivity graph = Robolectric.buildActivity(GraphActivity.class).setup().get();
        // Runs work posted to the main looper during setup, so the chart and min/max text hold
        // data before the test reads them.
        ShadowLooper.idleMainLooper();
        return graph;
    }

    @Test
    public void chartHoldsTheChosenPeriodAndMinMaxReadsItsExtremes() {
        GraphActivity graph = open();
        assertTrue(graph.mPeriodSpinner.getWidth() > 0); // the period can be chosen
        // With the default six-hour period, only the readings from three hours and one hour ago
        // fall inside; the one from ten hours ago is left out.
        assertArrayEquals(new float[] {1010f, 1000f}, chart(graph), 0.001f); // 6 hours, oldest first
        assertEquals("min 1000.00, max 1010.00", graph.mTextMinMax.getText().toString());

        // Index 2 of the spinner is the 24-hour period; the looper is idled again so the refill is
        // done before the chart is read.
        graph.mPeriodSpinner.setSelection(2); // 24 hours
        ShadowLooper.idleMainLooper();
        assertArrayEquals(new float[] {990f, 1010f, 1000f}, chart(graph), 0.001f);
        assertEquals("min 990.00, max 1010.00", graph.mTextMinMax.getText().toString());
    }

    @Test
    public void pagesMoveTheWindowAndStopAtTheOldest() {
        GraphActivity graph = open();
        // Each page moves the window back by its six-hour length, so the first step shows only the
        // 990 reading from ten hours ago.
        graph.findViewById(R.id.btPagePrev).performClick(); // 12 h to 6 h ago
        assertArrayEquals(new float[] {990f}, chart(graph), 0.001f);
        // An empty page is not shown: the chart keeps the last page that has data.
        graph.findViewById(R.id.btPagePrev).performClick(); // 18 h to 12 h ago: empty, stays
        assertArrayEquals(new float[] {990f}, chart(graph), 0.001f);
        assertEquals("min 990.00, max 990.00", graph.mTextMinMax.getText().toString());
        // The next click returns straight to the newest page, which shows the window never moved
        // onto the empty page.
        graph.findViewById(R.id.btPagePrev).performClick(); // still one page back
        graph.findViewById(R.id.btPageNext).performClick();
        assertArrayEquals(new float[] {1010f, 1000f}, chart(graph), 0.001f);
        graph.findViewById(R.id.btPageNext).performClick(); // already the newest
        assertArrayEquals(new float[] {1010f, 1000f}, chart(graph), 0.001f);
    }

    @Test
    public void savedSmoothingDrawsTheSameOnEveryFillAndTurnsOff() {
        // Smoothing with coefficient 0.5 over 24 hours: 990 stays, then 0.5·990 + 0.5·1010 = 1000,
        // then 0.5·1000 + 0.5·1000 = 1000. Smoothing already smoothed values on a later fill would
        // change these numbers, so the assertion checks that every fill starts from the stored
        // readings.
        prefs().putBoolean("graphSmoothing", true).putString("graphSmoothingCoeff", "0.5")
                .putInt("graphPeriod", 2).apply();
        GraphActivity graph = open(); // the screen fills more than once while it opens
        assertArrayEquals(new float[] {990f, 1000f, 1000f}, chart(graph), 0.001f);
        assertEquals("min 990.00, max 1000.00", graph.mTextMinMax.getText().toString());

        graph.mCheckboxSmoothing.performClick();
        // Unchecking the box redraws the raw readings.
        assertArrayEquals(new float[] {990f, 1010f, 1000f}, chart(graph), 0.001f);
    }

    @Test
    public void yAxisLimitsApplyAndAreKeptAcrossStarts() {
        prefs().putString("pressureUnits", "0").apply(); // mmHg
        ActivityController<GraphActivity> controller = Robolectric.buildActivity(GraphActivity.class).setup();
        GraphActivity graph = controller.get();
        YAxis axis = graph.mLineChart.getAxisLeft();
        // Both the axis flag and the disabled min field show the default auto scale.
        assertFalse(axis.mCustomAxisMin || graph.mEditYAxisMin.isEnabled()); // auto scale

        graph.mCheckboxYAxisAutoScale.performClick();
        graph.mEditYAxisMin.setText("700");
        // The limit is applied when the editor action fires.
        graph.mEditYAxisMin.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(axis.mCustomAxisMin && axis.mCustomAxisMax);
        assertEquals(700f, axis.mAxisMinimum, 0.001f);
        // The untouched maximum is the default of 1080 mbar converted to mmHg, about 810.07.
        assertEquals(1080f * 0.7500638f, axis.mAxisMaximum, 0.01f); // the default, in mmHg

        controller.pause().stop().destroy();
        // The limits are kept in mbar, so 700 mmHg comes back as about 933.25 once the next start
        // shows it in mbar.
        prefs().putString("pressureUnits", "2").apply(); // kept in mbar: shown in the new unit
        axis = open().mLineChart.getAxisLeft();
        assertTrue(axis.mCustomAxisMin);
        assertEquals(700f / 0.7500638f, axis.mAxisMinimum, 0.01f);
    }

    @Test
    public void mainScreensAltitudeGraphShowsAltitudes() {
        // Adds a pressure sensor to the sensor manager before the main screen starts.
        new PressureSensor();
        BarometerActivity main = Robolectric.buildActivity(BarometerActivity.class).setup().get();
        main.findViewById(R.id.butMenu0).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.butAltitudeGraph, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();

        GraphActivity graph = Robolectric.buildActivity(GraphActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // Altitudes come from SensorManager.getAltitude against the standard sea-level pressure of
        // 1013.25 mbar, over the same six-hour window as the pressure chart.
        assertArrayEquals(new float[] {SensorManager.getAltitude(1013.25f, 1010f),
                SensorManager.getAltitude(1013.25f, 1000f)}, chart(graph), 0.01f);
        // In altitude mode the y-axis limit row is hidden and its check box is disabled.
        assertEquals(View.GONE, graph.mTrYAxisParams.getVisibility());
        assertFalse(graph.mCheckboxYAxisAutoScale.isEnabled());
    }

    @Test
    public void graphSettingsButtonOpensTheDetailedGraphSettings() {
        GraphActivity graph = open();
        graph.findViewById(R.id.butGraphSettings).performClick();
        Intent intent = shadowOf(graph).getNextStartedActivity();

        PrefsActivity prefs = Robolectric.buildActivity(PrefsActivity.class, intent).setup().get();
        PreferenceScreen detailed = (PreferenceScreen) prefs.findPreference("detailedGraphScreen");
        // The settings screen opens with the detailed graph sub-screen already showing as a
        // dialog.
        assertTrue(detailed.getDialog() != null && detailed.getDialog().isShowing());
    }

    @Test
    public void miniGraphDrawsStoredReadingsOfItsPeriodAndTapOpensTheGraph() {
        // 21600000 ms is six hours, so the mini graph holds 1010 and 1000 and leaves out the 990
        // reading from ten hours ago.
        prefs().putBoolean("pressureGraph", true).putString("miniGraphPeriod", "21600000").apply(); // 6 h
        new PressureSensor();
        BarometerActivity main = Robolectric.buildActivity(BarometerActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.barometerGraphRow).getVisibility());
        assertArrayEquals(new float[] {1010f, 1000f}, main.mPlotter.mValues, 0.001f);

        main.findViewById(R.id.barometerGraph).performClick();
        assertEquals(GraphActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
