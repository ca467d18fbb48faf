/*
 * Handles one reading for the job-based logger: it stores the pressure and, if useNotifBar is on,
 * posts the pressure notification. The context is held weakly, so a reading that arrives after it
 * has been collected is dropped.
 */
package org.zalnovio.mubarometer.tasks;

import android.app.job.JobService;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.zalnovio.mubarometer.BarometerNotificationManager;
import org.zalnovio.mubarometer.PressureDataManager;
import org.zalnovio.xbalib.XBAUtility;

public class LoggerServiceTask extends ServiceTask
{
	public LoggerServiceTask(Context context, JobService jobService)
	{
		super(context, jobService);
	}

	@Override
	public void processValue(float pressure)
	{
		Context context = mContextRef.get();
		if (context == null)
			return;

		try
		{
			PressureDataManager.saveValue(context, pressure);
	
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			// useNotifBar defaults to false here, unlike in the JobIntentService logger, so the
			// notification is only posted once the user turns it on.
			if (!prefs.getBoolean("useNotifBar", false))
				return;
			
			BarometerNotificationManager.sendNotification(context, pressure, null);
		}
		catch(Exception ex)
		{
			XBAUtility.logException(context, ex);
		}
	}
}
