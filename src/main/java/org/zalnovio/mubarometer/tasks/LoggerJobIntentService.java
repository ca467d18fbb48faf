/*
 * Logger variant of the sensor-reading service, which queues work under the logger service ID. For
 * each reading it stores the value and then, unless the notification-bar preference is off,
 * refreshes the pressure notification and the app widgets.
 */
package org.zalnovio.mubarometer.tasks;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.core.app.JobIntentService;

import org.zalnovio.mubarometer.BarometerNotificationManager;
import org.zalnovio.mubarometer.BaseBarometerAppWidget;
import org.zalnovio.mubarometer.PressureDataManager;
import org.zalnovio.mubarometer.ServicesUtils;
import org.zalnovio.xbalib.XBAUtility;

public class LoggerJobIntentService extends BarometerJobIntentService
{

	public static void enqueueWork(Context context, Intent intent) {
		JobIntentService.enqueueWork(context, LoggerJobIntentService.class, ServicesUtils.LOGGER_SERVICE_ID, intent);
	}

	@Override
	public int serviceId()
	{
		return ServicesUtils.LOGGER_SERVICE_ID;
	}

	@Override
	public void processValue(float pressure)
	{
		PressureDataManager.saveValue(this, pressure);

		// useNotifBar defaults to true here. When it is off, the value is still saved but nothing
		// is shown.
		if ( ! PreferenceManager.getDefaultSharedPreferences(this).getBoolean("useNotifBar", true))
			return;

		try
		{
			BarometerNotificationManager.sendNotification(this, pressure, null);

			BaseBarometerAppWidget.updateWidgets(this);
		}
		catch(Exception ex)
		{
			XBAUtility.logException(this, ex);
		}
	}
}
