/*
 * Home screen widget that draws a pressure graph as a bitmap beside the pressure text shown by
 * BaseBarometerAppWidget. It loads readings for a period chosen in the settings, sizes a canvas
 * from the widget's reported minimum size, and draws the plot with colours taken from preferences.
 * mGraphData and mUnitsManager hold the values from the latest update.
 */
package org.zalnovio.mubarometer;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.Pair;
import android.widget.RemoteViews;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import io.fabric.sdk.android.Fabric;

import org.zalnovio.mubarometer.pro.R;
import org.zalnovio.xbalib.XBAUtility;

public class ExtLightBarometerAppWidget extends BaseBarometerAppWidget {
    public Pair<long[], float[]> mGraphData = null;
    public UnitsManager mUnitsManager;

    @Override
    public int[] viewIds() {
        return new int[]{R.id.wExtLightTextPressure, R.id.wExtLightTextPressureUnits, R.id.wExtLightTextArrow, R.id.extLightWidget, R.id.wExtGraph, R.id.wExtLightSyncButton};
    }

    @Override
    public int widgetBackgroundId() {
        return R.id.extLightWidget;
    }

    @Override
    public int syncButtonId() {
        return R.id.wExtLightSyncButton;
    }

    @Override
    public int widgetLayoutId() {
        return R.layout.ext_app_light_widget;
    }

    @Override
    public void prepareViews(Context context, int appWidgetId, UnitsManager unitsManager, String pressureValue, float mbars, String arrow, RemoteViews views, int[] viewIds) {
        super.prepareViews(context, appWidgetId, unitsManager, pressureValue, mbars, arrow, views, viewIds);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        mUnitsManager = unitsManager;

        Plotter.BitmapCanvas canvasObject;
        // The period is stored as a string of milliseconds; the default is one day, and
        // DAY_IN_MILLIS is passed to parseLong as the fallback.
        long period = XBAUtility.parseLong(prefs.getString("widgetGraphPeriod", "86400000"), DateUtils.DAY_IN_MILLIS);
        try {
            mGraphData = PressureDataManager.loadDataForPeriod(context, period, mUnitsManager);
            // With no data, no graph bitmap is set; the views filled by the base class stay as
            // they are.
            if (mGraphData == null)
                return;

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

            Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
            int minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
            int minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);

            // Graph area: width left beside the pressure text, height minus a small padding
            int padding = (int) (4 * Resources.getSystem().getDisplayMetrics().density);
            // The widget's height is subtracted from its width to leave room for the text. For
            // example, a 250 by 110 size at density 2 gives padding 8, a graph width of 140 and a
            // height of 102.
            minWidth -= minHeight;
            // Sizes that drop to zero or below are replaced before the bitmap is created.
            if (minWidth <= 0)
                minWidth = 100;
            minHeight -= padding;
            if (minHeight <= 0)
                minHeight = 40;

            // Sizes still under 100 by 40 are logged and both raised to 100 by 40; for example,
            // 130 by 100 leaves a width of 30, so the graph becomes 100 by 40.
            if (minWidth < 100 || minHeight < 40) {
                if (Fabric.isInitialized()) {
                    Answers.getInstance().logCustom(new CustomEvent("WS").putCustomAttribute("SIZE", "WS " + minWidth + " " + minHeight));
                }
                minWidth = 100;
                minHeight = 40;
            }
            canvasObject = Plotter.createBitmapCanvas(minWidth, minHeight);

            PressurePresentationProvider ppp = new PressurePresentationProvider(mContext);
            // Loads the current settings into the provider before it draws.
            ppp.reloadSettings();

            ppp.drawPlot(mContext, mGraphData, 1f,
                    prefs.getInt("widgetAxisColor", Color.LTGRAY),
                    1.5f,
                    prefs.getInt("widgetChartColor", Color.WHITE),
                    9f,
                    prefs.getInt("widgetLabelsColor", Color.YELLOW),
                    prefs.getBoolean("widgetFillGraph", false),
                    canvasObject.canvas);

            views.setImageViewBitmap(R.id.wExtGraph, canvasObject.bitmap);
        } catch (Exception e) {
            // Any failure while loading or drawing is logged, and the widget is left without a new
            // graph.
            XBAUtility.logException(context, e);
        }
    }
}
