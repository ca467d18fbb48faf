/*
 * Alert variant of the sensor-reading service. For each reading it compares the value with the one
 * stored at the last alert check, stores the new value, and sends an alert when the change passes
 * the threshold. In foreground mode with pressure tracking off, it also posts the pressure
 * notification after an alert.
 */
package org.zalnovio.mubarometer.tasks;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.core.app.JobIntentService;

import org.zalnovio.mubarometer.BarometerNotificationManager;
import org.zalnovio.mubarometer.BaseBarometerNotificationManager;
import org.zalnovio.mubarometer.PressureDataManager;
import org.zalnovio.mubarometer.ServicesUtils;
import org.zalnovio.xbalib.XBAUtility;

public class AlertsJobIntentService extends BarometerJobIntentService
{
	public static void enqueueWork(Context context, Intent work)
	{
		// The alert service ID also serves as the JobIntentService job ID, so all alert work
		// shares one queue.
		JobIntentService.enqueueWork(context, AlertsJobIntentService.class, ServicesUtils.ALERT_SERVICE_ID, work);
	}

	@Override
	public int serviceId()
	{
		return ServicesUtils.ALERT_SERVICE_ID;
	}

	@Override
	public void processValue(float pressure)
	{
		try
		{
			float prevAlertValue = PressureDataManager.previousAlertValue(this);
			PressureDataManager.saveAlertValue(this, pressure);

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
			final float alertValue = XBAUtility.parseFloat(prefs.getString("alertValue", "0"), 0f);
			final float deltaValue = pressure - prevAlertValue;

			// The rule is the same as in the job-based task. With alertsValueSign set, a threshold
			// of 2 fires only on a rise above 2, and a threshold of -2 only on a fall below -2.
			// Without it, a change beyond the threshold's magnitude in either direction fires.
			boolean reachAlertLevel = prefs.getBoolean("alertsValueSign", false) ? 
					alertValue < 0 && deltaValue < alertValue ||
					alertValue > 0 && deltaValue > alertValue 
					: Math.abs(alertValue) < Math.abs(deltaValue);
			
			// When no alert fires, the reading is still saved but nothing else is done.
			if (!reachAlertLevel)
				return;
			
			BaseBarometerNotificationManager.sendAlert(this, deltaValue);
			if(ServicesUtils.useForegroundService())
			{
				if (!prefs.getBoolean("pressureTracking", true))
					BarometerNotificationManager.sendNotification(this, pressure, null);
			}
		}
		catch(Exception ex)
		{
			XBAUtility.logException(this, ex);
		}
	}
}
