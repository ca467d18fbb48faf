/*
 * Builds an expanded notification layout showing the current pressure with a trend arrow, its
 * unit, the time, a large icon and a small plot of recent readings. It then passes that layout to
 * the base class's sendNotification. Colors come from the theme's notification palette, and the
 * plot period comes from preferences. Any exception while building is logged, and the base
 * notification is still sent.
 */
package org.zalnovio.mubarometer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.Pair;
import android.widget.RemoteViews;

import org.zalnovio.mubarometer.pro.R;
import org.zalnovio.xbalib.XBAUtility;

public class BarometerNotificationManager extends BaseBarometerNotificationManager {

    /**
     * The RemoteViews argument is discarded and rebuilt here.
     */
    public static void sendNotification(Context context, float pressureValue, RemoteViews extNotif) {
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean useExt = defaultPrefs.getBoolean("notifWithPlot", true);
        // the passed views are not used, the extended view is built here
        extNotif = null;

        // The plotted layout is built only when the "notifWithPlot" preference is on, which it is
        // by default.
        if (useExt) {
            try {
                UnitsManager unitsManager = new UnitsManager(defaultPrefs);
                PressurePresentationProvider ppp = new PressurePresentationProvider(context);
                ppp.setValue(pressureValue);
                String pressureStr = ppp.pressureValue();
                // The default period string is one day in milliseconds; an unparseable value falls
                // back to DateUtils.DAY_IN_MILLIS.
                long period = XBAUtility.parseLong(defaultPrefs.getString("notifPlotPeriod", "86400000"), DateUtils.DAY_IN_MILLIS);

                // Timestamps and pressure values are loaded for the chosen period, converted with
                // the same units manager used for the text.
                Pair<long[], float[]> data = PressureDataManager.loadDataForPeriod(context, period, unitsManager);

                ThemeManager.NotificationPalette palette = ThemeManager.notificationPalette(defaultPrefs);

                extNotif = new RemoteViews(context.getPackageName(), R.layout.ext_notification);

                extNotif.setInt(R.id.ext_notif_layout, "setBackgroundColor", palette.backgroundColor);
                extNotif.setTextViewText(R.id.en_content_title, pressureStr + " " + ppp.arrowSymbol(true));
                extNotif.setTextColor(R.id.en_content_title, palette.textColor);
                extNotif.setTextViewText(R.id.en_content_text, context.getString(unitsManager.pressureSuffixId()));
                extNotif.setTextColor(R.id.en_content_text, palette.textColor);
                extNotif.setTextViewText(R.id.en_time, DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME));
                extNotif.setTextColor(R.id.en_time, palette.timestampColor);

                extNotif.setImageViewBitmap(R.id.en_large_icon, BitmapFactory.decodeResource(context.getResources(),
                        ppp.findLargeIcon(palette.isDark)));

                // The plot is drawn into a 110 by 40 bitmap that backs the canvas.
                Plotter.BitmapCanvas bmc = Plotter.createBitmapCanvas(110, 40);

                ppp.drawPlot(context, data, 0.5F, palette.plotColor, 1.0F, palette.plotColor,
                        8.0F, palette.textColor, false, bmc.canvas);
                extNotif.setImageViewBitmap(R.id.en_pressure_graph, bmc.bitmap);

            } catch (Exception e) {
                XBAUtility.logException(context, e);
            }
        }
        // This runs on every path, with extNotif still null when the plotted layout is off or
        // failed before it was created.
        BaseBarometerNotificationManager.sendNotification(context, pressureValue, extNotif);
    }
}
