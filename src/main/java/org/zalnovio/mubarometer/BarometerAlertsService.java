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

import java.lang.ref.WeakReference;

import org.zalnovio.xbalib.XBAUtility;

/**
 * A service that reads the pressure value from the barometric sensor
 * and sends an alert if it changed by more than the configured value.
 */
@SuppressLint("Registered")
public class BarometerAlertsService extends Service implements SensorEventListener {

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
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        // START_STICKY lets the system restart the service after it is killed. The restart takes a
        // new reading.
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
     * only one value gets processed.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Process the value in the background, with the application context, which outlives this
        // service once it stops.
        new SensorEventAlertTask(getApplicationContext()).execute(event);
        //remove the listener
        sensorManager.unregisterListener(this);
        stopSelf();
    }

    /**
     * Task to store the alert value coming from the barometer and send an alert if needed.
     */
    public static class SensorEventAlertTask extends AsyncTask<SensorEvent, Void, Void> {

        /**
         * A weak reference, so the pending task keeps no context alive.
         */
        public final WeakReference<Context> mContextRef;

        private SensorEventAlertTask(Context context) {
            mContextRef = new WeakReference<Context>(context);
        }

        @Override
        public Void doInBackground(SensorEvent... events) {
            Context context = mContextRef.get();
            if (context == null) {
                // Service is not there anymore, nothing to do
                return null;
            }
            try {
                float pressureVal = events[0].values[0];

                // Read the previous value before saving the new one, or the delta would always be
                // 0.
                float previousAlertPressureValue = PressureDataManager.previousAlertValue(context);
                PressureDataManager.saveAlertValue(context, pressureVal);

                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                // Example with a previous value of 1013 and a new value of 1010, so the delta is
                // -3. Unsigned mode alerts when |threshold| < 3, for instance a threshold of 2.
                // Signed mode alerts only on a drop below a negative threshold, such as -2, or a
                // rise above a positive one. A threshold of 0 alerts on any change in unsigned
                // mode and never in signed mode.
                float alertValue = XBAUtility.parseFloat(pref.getString("alertValue", "0"), 0);

                boolean doAlert = false;
                float deltaValue = pressureVal - previousAlertPressureValue;
                if (!pref.getBoolean("alertsValueSign", false)) {
                    if (Math.abs(alertValue) < Math.abs(deltaValue)) {
                        doAlert = true;
                    }
                } else {
                    if ((alertValue < 0 && (deltaValue < alertValue)) || (alertValue > 0 && (deltaValue > alertValue))) {
                        doAlert = true;
                    }
                }
                if (doAlert) {
                    BaseBarometerNotificationManager.sendAlert(context, deltaValue);
                }
            } catch (Exception e) {
                // Failures are logged so the background task ends quietly.
                XBAUtility.logException(context, e);
            }
            return null;
        }
    }

}
