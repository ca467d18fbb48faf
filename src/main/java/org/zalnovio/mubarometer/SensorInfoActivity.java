/*
 * Shows the properties of the device's default pressure sensor on a dialog-themed screen: name,
 * vendor, version, type, power draw, maximum range, resolution and minimum delay.
 */
package org.zalnovio.mubarometer;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.os.ConfigurationCompat;

import java.util.Locale;

import org.zalnovio.mubarometer.pro.R;

public class SensorInfoActivity extends ThemeableDialog {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sensor_info);

		SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE);
		Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_PRESSURE);
		((TextView) findViewById(R.id.textSensorName)).setText(sensor
				.getName());
		((TextView) findViewById(R.id.textSensorVendor)).setText(sensor
				.getVendor());
		((TextView) findViewById(R.id.textSensorVersion)).setText(String
				.valueOf(sensor.getVersion()));
		((TextView) findViewById(R.id.textSensorType)).setText(String
				.valueOf(sensor.getType()));

        // Numbers are formatted with the first locale of the current configuration, so decimal
        // separators follow the user's language. getMinDelay is in microseconds, and the integer
        // division below truncates it to milliseconds, so 40000 µs shows as "40 ms".
        Locale cur = ConfigurationCompat.getLocales(getResources().getConfiguration()).get(0);
		((TextView) findViewById(R.id.textSensorCurrent)).setText(String
				.format(cur, "%.3f mA",
						sensor.getPower()));
		((TextView) findViewById(R.id.textSensorMaxRange)).setText(String
				.format(cur, "%.1f hpa",
						sensor.getMaximumRange()));
		((TextView) findViewById(R.id.textSensorResolution)).setText(String
				.format(cur, "%.9f hpa",
						sensor.getResolution()));
		((TextView) findViewById(R.id.textSensorMinDelay)).setText(String
				.format(cur, "%d ms",
						sensor.getMinDelay() / 1000));
	}


}
