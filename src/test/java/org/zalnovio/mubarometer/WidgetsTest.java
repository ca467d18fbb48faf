/*
 * Robolectric tests of the three home-screen widget providers. Each test creates widgets through
 * ShadowAppWidgetManager, feeds a reading and reads the views the manager inflated for each widget
 * id. setUp stores pressureUnits "2", the mbar setting, so every expected text is the raw reading
 * with one decimal: 970f shows as "970.0".
 */
package org.zalnovio.mubarometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.zalnovio.mubarometer.pro.R;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private Application app;
    private PressureSensor sensor;
    /**
     * Shadow of the application's AppWidgetManager. It is rebuilt in setUp for each test, so
     * widget ids from one test do not reach another.
     */
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        sensor = new PressureSensor();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // apply writes to disk later but updates the in-memory values at once, so the providers
        // read mbar as soon as they run.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pressureUnits", "2").apply(); // mbar
    }

    @Test
    public void eachWidgetFillsFromAReadingAndATapOpensTheApp() {
        // A stored reading saved before any widget exists, so the extended widget has history to
        // plot; the test checks only that a graph drawable is set.
        PressureDataManager.saveValue(app, 975f); // for the extended widget's graph
        int plain = widgets.createWidget(BaseBarometerAppWidget.class, R.layout.widget);
        int dual = widgets.createWidget(DoubleBarometerAppWidget.class, R.layout.double_app_widget);
        int ext = widgets.createWidget(ExtLightBarometerAppWidget.class, R.layout.ext_app_light_widget);

        // One reading must update all three widgets, each through its own view ids.
        sensor.feed(970f);

        assertEquals("970.0", text(plain, R.id.wTextPressure));
        assertEquals(app.getString(R.string.pressure_units_mBar), text(plain, R.id.wTextPressureUnits));
        assertEquals("970.0", text(dual, R.id.w2TextPressure));
        ImageView weather = widgets.getViewFor(dual).findViewById(R.id.wWeatherIcon);
        // At 970 mbar the two-reading widget must show the rain_light icon. getCreatedFromResId
        // names the resource the drawable was loaded from.
        assertEquals(R.drawable.rain_light, shadowOf(weather.getDrawable()).getCreatedFromResId());
        assertEquals("970.0", text(ext, R.id.wExtLightTextPressure));
        ImageView graph = widgets.getViewFor(ext).findViewById(R.id.wExtGraph);
        assertNotNull(graph.getDrawable());

        // Tapping the root view must start BarometerActivity. The started intent is read from the
        // application's shadow, not from an activity's.
        widgets.getViewFor(plain).findViewById(R.id.widget).performClick();
        assertEquals(BarometerActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void syncButtonTakesANewReading() {
        int plain = widgets.createWidget(BaseBarometerAppWidget.class, R.layout.widget);
        sensor.feed(1013f);

        widgets.getViewFor(plain).findViewById(R.id.wSyncButton).performClick();
        // Lets the work posted by the click run before the next reading is fed. Without this, 1000
        // could arrive before the widget asked for a new reading.
        ShadowLooper.idleMainLooper();
        sensor.feed(1000f);

        assertEquals("1000.0", text(plain, R.id.wTextPressure));
    }

    @Test
    public void everyWidgetOfAClassGetsTheChosenTextSize() {
        // Stored before the widgets are created, so the first update already uses size 33.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("widgetTextSize", 33).apply();
        int[] both = widgets.createWidgets(BaseBarometerAppWidget.class, R.layout.widget, 2);
        sensor.feed(1000f);
        for (int widget : both) {
            TextView pressure = widgets.getViewFor(widget).findViewById(R.id.wTextPressure);
            // getTextSize is in pixels. Under Robolectric's default mdpi density and a font scale
            // of 1, 33 sp and 33 px are equal.
            assertEquals(33f, pressure.getTextSize(), 0.01f);
        }
    }

    private String text(int widgetId, int viewId) {
        View view = widgets.getViewFor(widgetId);
        return ((TextView) view.findViewById(viewId)).getText().toString();
    }
}
