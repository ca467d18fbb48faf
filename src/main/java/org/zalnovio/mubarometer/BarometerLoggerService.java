package org.zalnovio.mubarometer;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.lang.ref.WeakReference;

import org.zalnovio.xbalib.XBAUtility;

/**
 * A service that starts to read the pressure value from the barometric sensor
 * and log it.
 */
@SuppressLint("Registered")
public class BarometerLoggerService extends Service implements SensorEventListener {

    public int triesCount;

    /**
     * The sensor manager to be used.
     */
    public SensorManager sensorManager = null;
    /**
     * The sensor to use.
     */
    public Sensor sensor = null;

    /**
     * Called when the service is started.
     * <p>
     * This service starts to get the pressure value from barometric sensor.
     * Does not responsible for logging the value to the DB.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Fabric.with(this, new Crashlytics());
        // Reset on every start, since START_STICKY restarts reuse this logic.
        triesCount = 0;
        
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        return START_STICKY;
    }

    /**
     * @return no binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * A service stopped before any reading leaves no listener behind.
     */
    @Override
    public void onDestroy() {
        if (sensorManager != null)
            sensorManager.unregisterListener(this);
        super.onDestroy();
    }

    /**
     * Called if the sensor accuracy is changed.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        //not used
    }

    /**
     * Called if the sensor value changes.
     * <p>
     * Everytime it is called when new sensor value
     * received, tries to remove the event
     * listener and stop the service. That makes sure
     * there is only one value gets stored in the DB.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        float value = event.values[0];
        //workaround: for some reason sometimes outcome of sensor
        //is wrong, double check it
        if (event.accuracy != SensorManager.SENSOR_STATUS_UNRELIABLE && value > 750.0F) {
            // Store the value in the background.
            new SensorEventLoggerTask(getApplicationContext()).execute(event);
            //remove the listener
            sensorManager.unregisterListener(this);
            stopSelf();
        } else if (triesCount < 3) {
            triesCount++;
        } else {
            // Store the value in the background.
            new SensorEventLoggerTask(getApplicationContext()).execute(event);
            //remove the listener
            sensorManager.unregisterListener(this);
            stopSelf();
        }
    }

    /**
     * Task to write the values coming from the barometer to database.
     */
    public static class SensorEventLoggerTask extends AsyncTask<SensorEvent, Void, Void> {

        public final WeakReference<Context> mContextRef;

        private SensorEventLoggerTask(Context context) {
            mContextRef = new WeakReference<Context>(context);
        }

        @Override
        public Void doInBackground(SensorEvent... events) {
            Context context = mContextRef.get();
            if (context == null) {
                // Service is not there anymore, nothing to do
                return null;
            }
            float value = events[0].values[0];
            // The value is stored before notifying, so a notification failure cannot lose it.
            PressureDataManager.saveValue(context, value);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Notifications are on unless the user has turned them off.
            if (prefs.getBoolean("useNotifBar", true)) {
                try {
                    BarometerNotificationManager.sendNotification(context, value, null);
                } catch (Exception e) {
                    XBAUtility.logException(context, e);
                }
            }
            // Reached whether or not the notification failed, because its exceptions are caught
            // above.
            ServicesUtils.runService(context, ServicesUtils.LOGGER_SERVICE_ID, "trackingInterval", false);
            return null;
        }
    }

}
