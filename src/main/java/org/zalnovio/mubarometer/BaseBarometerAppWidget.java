/*
 * Runs a home-screen widget that shows one barometer reading along with a trend arrow and units.
 * An update request can come from the system, from a resize, or from the widget's own sync button,
 * which is routed through onReceive. Each request stores the context, manager and widget ids in
 * fields and registers this object as a pressure-sensor listener. The first reading that is
 * accepted unregisters the listener and fills fresh RemoteViews for every stored id through
 * prepareViews, which also reposts the ongoing notification. The sensor callback relies on those
 * fields, so onUpdate must run before any event arrives.
 */
package org.zalnovio.mubarometer;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Locale;

import org.zalnovio.mubarometer.pro.R;
import org.zalnovio.xbalib.XBAUtility;

/**
 * Implementation of App Widget functionality.
 */
public class BaseBarometerAppWidget extends AppWidgetProvider implements SensorEventListener {

    /**
     * Cleared to null once a reading is accepted; onSensorChanged fetches the service again if it
     * finds the field empty.
     */
    public SensorManager sensorManager=null;
    /**
     * Built once per provider instance and reused as the tap target of the whole widget in
     * prepareViews.
     */
    public PendingIntent mPendingIntentHostAppIntent=null;
    /**
     * This field, mAppWidgetIds and mContext are captured in onUpdate because the sensor callback
     * receives no context or ids of its own.
     */
    public AppWidgetManager mAppWidgetManager;
    public int[] mAppWidgetIds;
    public Context mContext;
    /**
     * Counts rejected readings in the current request; it is reset to zero in onUpdate and after
     * each accepted reading.
     */
    public int triesCount;
    /**
     * -1 means no size has been applied yet, so the next prepareViews call sets the text sizes.
     * updateAppWidget resets it for each fresh RemoteViews.
     */
    public int mTextSize = -1;

    // Order: pressure, units, arrow, host app button, sync button
    public int[] viewIds(){
        // Subclasses overriding this must keep the same order, since prepareViews reads positions
        // 0 to 3 of the array.
        return new int[]{R.id.wTextPressure, R.id.wTextPressureUnits,
                R.id.wTextArrow, R.id.widget, R.id.wSyncButton};
    }

    /**
     * Each widget class in WidgetsManager that has at least one placed instance gets its own
     * update broadcast, so it refreshes through its own onUpdate; classes with no instances are
     * skipped.
     */
    public static void updateWidgets(Context context){
        for(Class widgetClass : WidgetsManager.widgetClasses){
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, widgetClass));
            if(ids.length > 0){
                Intent intent = new Intent(context, widgetClass);
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                context.sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // A resize or option change reads the sensor again for just that one widget.
        onUpdate(context, appWidgetManager, new int[]{appWidgetId});
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Standard widget broadcasts are handled by super first; the custom action is the one that
        // getPendingSelfIntent attaches to the sync button.
        super.onReceive(context, intent);
        if ("org.zalnovio.mubarometer.action.UPDATE_CLICK".equals(intent.getAction())) {
            onUpdate(context);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        mContext = context;
        mAppWidgetManager = appWidgetManager;
        mAppWidgetIds = appWidgetIds;
        ServicesUtils.checkServiceRunning(context, ServicesUtils.LOGGER_SERVICE_ID);
        if (mPendingIntentHostAppIntent==null)
            mPendingIntentHostAppIntent = BarometerActivity.hostAppIntent(context);

        // Each new request starts with a fresh retry budget.
        triesCount = 0;
        try {
            sensorManager =  (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            // The fastest rate makes the first reading arrive soon, and the listener stays
            // registered until onSensorChanged accepts a reading. Any exception is logged, and the
            // widgets keep their previous content.
            sensorManager.registerListener(this,sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE),SensorManager.SENSOR_DELAY_FASTEST);
        } catch (Exception e){
            XBAUtility.logException(context,e);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float value = event.values[0];
        // Worked case: while triesCount is 0 to 2, an unreliable event or a value such as 700
        // returns early. On the fourth such event triesCount is 3, the guard fails, and the
        // reading is accepted anyway.
        if ((event.accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE || value<=750) && (triesCount < 3)) { // Unreliable or implausibly low readings are retried up to 3 times
            triesCount++;
            return;
        }
        triesCount = 0;
        if (sensorManager==null)
            sensorManager =  (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        try {
            sensorManager.unregisterListener(this);
        }
        catch (Exception e){
            XBAUtility.logException(mContext,e);
        }
        // Clearing the field marks this request as done.
        sensorManager = null;
        // The provider turns the raw value into the display string, the mbar figure and the arrow;
        // mbars is passed on so the notification can be refreshed.
        PressurePresentationProvider pressureProvider = new PressurePresentationProvider(mContext);
        pressureProvider.setValue(event.values[0]);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        UnitsManager unitsManager = new UnitsManager(prefs);
        float mbars = pressureProvider.mbars();
        String arrow = pressureProvider.arrowSymbol(false);
        // The same formatted reading goes to every id captured by the last onUpdate.
        for (int appWidgetId:mAppWidgetIds)
            updateAppWidget(mContext, mAppWidgetManager, appWidgetId,unitsManager,pressureProvider.pressureValue(),mbars,arrow);
    }

    public void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, UnitsManager unitsManager,
            String pressureValue, float mbars, String arrow) {
        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), widgetLayoutId());
        mTextSize = -1; // the fresh views carry no sizes yet
        prepareViews(context, appWidgetId, unitsManager, pressureValue, mbars, arrow, views, viewIds());
        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Subclasses override this together with widgetBackgroundId, syncButtonId and viewIds to use
     * another layout, and all four must name views that exist in that layout.
     */
    public int widgetLayoutId(){
        return R.layout.widget;
    }

    public int widgetBackgroundId(){
        return R.id.widget;
    }

    public int syncButtonId(){
        return R.id.wSyncButton;
    }

    public void prepareViews(Context context, int appWidgetId, UnitsManager unitsManager,
            String pressureValue, float mbars, String arrow, RemoteViews views, int[] viewIds) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        int transparency = prefs.getInt("widgetTransparency", 50);
        // Worked case: a transparency of 50 gives alpha 0.5 and 127 (255 × 0.5 = 127.5,
        // truncated). A transparency of 0 gives 255 (opaque), and 100 gives 0.
        float alpha = 1-(transparency/100.0F);
        int transparencyByte = (int)(255.0F*alpha);
        int bgId = widgetBackgroundId();
        try {
            // setImageAlpha is called by name on the background view; if it fails, the failure is
            // logged and the rest of the views are still filled.
            views.setInt(bgId, "setImageAlpha", transparencyByte);
        } catch (Exception e){
            XBAUtility.logException(context,e);
        }
        int bgColor = prefs.getInt("widgetBackgroundColor",Color.BLACK);
        views.setInt(bgId, "setColorFilter", bgColor);

        int textSize = prefs.getInt("widgetTextSize",22);
        // Sizes are pushed only when the preference differs from the last value applied to these
        // views.
        if (mTextSize != textSize) {
            mTextSize = textSize;
            views.setTextViewTextSize(viewIds[0], TypedValue.COMPLEX_UNIT_SP, textSize);
            // Units and arrow scale with the pressure text. For example, 33sp gives a factor of
            // 1.5, so units become 18sp and the arrow 27sp; the default of 22 keeps 12 and 18.
            float scaleFactor = textSize/22.0F;
            views.setTextViewTextSize(viewIds[1], TypedValue.COMPLEX_UNIT_SP, 12*scaleFactor);
            views.setTextViewTextSize(viewIds[2], TypedValue.COMPLEX_UNIT_SP, 18*scaleFactor);
        }

        int textColor = prefs.getInt("widgetTextColor",Color.WHITE);

        int syncButtonId = syncButtonId();
        // When enabled, the button shows the time of this refresh with a refresh mark, and tapping
        // it broadcasts UPDATE_CLICK back to this class.
        if (!prefs.getBoolean("widgetUpdateButton",true))
            views.setViewVisibility(syncButtonId,View.GONE);
        else {
            views.setViewVisibility(syncButtonId,View.VISIBLE);
            String timeStamp = DateUtils.formatDateTime(context,System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME);
            views.setTextViewText(syncButtonId,String.format(Locale.ROOT,"%s  %s",timeStamp,"\u21ba"));
            views.setTextColor(syncButtonId,textColor);
            final PendingIntent pendingUpdateIntent = getPendingSelfIntent(context, "org.zalnovio.mubarometer.action.UPDATE_CLICK");
            views.setOnClickPendingIntent(syncButtonId, pendingUpdateIntent);
        }
        views.setTextViewText(viewIds[0], pressureValue);
        views.setTextColor(viewIds[0],textColor);
        views.setTextViewText(viewIds[1], context.getString(unitsManager.pressureSuffixId()));
        views.setTextColor(viewIds[1],textColor);
        // An empty arrow hides the view with GONE so it takes no layout space.
        if (arrow.length() == 0)
            views.setViewVisibility(viewIds[2],View.GONE);
        else {
            views.setViewVisibility(viewIds[2],View.VISIBLE);
            views.setTextViewText(viewIds[2], arrow);
            views.setTextColor(viewIds[2], textColor);
        }
        views.setOnClickPendingIntent(viewIds[3], mPendingIntentHostAppIntent);
        SharedPreferences defPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // If use of notification is allowed
        if (defPrefs.getBoolean("useNotifBar",true) && defPrefs.getBoolean("pressureTracking", true)) {
            try {
                BarometerNotificationManager.sendNotification(context, mbars, null);
            } catch (Exception e){
                XBAUtility.logException(context,e);
            }
        }
    }

    /**
     * The intent targets the runtime class, so a subclass's sync button reaches its own onReceive.
     */
    public PendingIntent getPendingSelfIntent(Context context, String action) {
        Intent intent = new Intent(context, getClass());
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    /**
     * Looks up every placed instance of the runtime class, so a sync tap refreshes all of them,
     * not just the one tapped.
     */
    public void onUpdate(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), getClass().getName()));
        onUpdate(context, appWidgetManager, appWidgetIds);
    }


    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
    }
    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }
}
