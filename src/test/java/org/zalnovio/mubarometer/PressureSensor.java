package org.zalnovio.mubarometer;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The device's pressure sensor: Robolectric's sensor manager with a pressure sensor added. */
final class PressureSensor {
    final Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);

    PressureSensor() {
        shadowOf(manager()).addSensor(sensor);
    }

    static SensorManager manager() {
        return RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
    }

    /** Hands one reading in millibars to every listener registered with the sensor manager. */
    void feed(float mbar) {
        shadowOf(manager()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor)
                .setValues(new float[] {mbar})
                .setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH)
                .setTimestamp(SystemClock.elapsedRealtimeNanos())
                .build());
    }
}
