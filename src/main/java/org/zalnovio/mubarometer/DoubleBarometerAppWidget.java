/*
 * Home screen widget that adds a weather icon to the pressure display drawn by
 * BaseBarometerAppWidget, using its own layout and view ids.
 */
package org.zalnovio.mubarometer;

import android.content.Context;
import android.widget.RemoteViews;

import org.zalnovio.mubarometer.pro.R;

public class DoubleBarometerAppWidget extends BaseBarometerAppWidget {
    @Override
    public int[] viewIds() {
        // Ids of this layout's pressure text, units text, arrow, background and sync button,
        // passed to the base class.
        return new int[]{R.id.w2TextPressure, R.id.w2TextPressureUnits, R.id.w2TextArrow, R.id.doubleWidget, R.id.w2SyncButton};
    }

    @Override
    public int widgetBackgroundId() {
        return R.id.doubleWidget;
    }

    @Override
    public int syncButtonId() {
        return R.id.w2SyncButton;
    }

    @Override
    public int widgetLayoutId() {
        return R.layout.double_app_widget;
    }

    @Override
    public void prepareViews(Context context, int appWidgetId, UnitsManager unitsManager, String pressureValue, float mbars, String arrow, RemoteViews views, int[] viewIds) {
        super.prepareViews(context, appWidgetId, unitsManager, pressureValue, mbars, arrow, views, viewIds);

        // The large icon is picked from the pressure value in mbars, after the base class has
        // filled the other views.
        PressurePresentationProvider ppp = new PressurePresentationProvider(mContext);
        ppp.setValue(mbars);
        views.setInt(R.id.wWeatherIcon, "setImageResource", ppp.findLargeIcon(true));
    }
}
