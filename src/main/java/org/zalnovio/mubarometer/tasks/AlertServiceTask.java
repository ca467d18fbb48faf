/*
 * Handles one pressure reading for the alert job. It compares the reading with the value kept from
 * the previous alert check and sends an alert when the change passes the user's threshold. The new
 * reading is saved before the check, so each run measures the change since the last run.
 */
package org.zalnovio.mubarometer.tasks;

import android.app.job.JobService;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.zalnovio.mubarometer.BaseBarometerNotificationManager;
import org.zalnovio.mubarometer.PressureDataManager;
import org.zalnovio.xbalib.XBAUtility;

public class AlertServiceTask extends ServiceTask
{
	public AlertServiceTask(Context context, JobService jobService)
	{
		super(context, jobService);
	}

	@Override
	public void processValue(float pressure)
	{
		// The context is held weakly, and if it has been collected the reading is dropped without
		// being saved.
		Context context = mContextRef.get();
		if (context == null)
			return;
		
		try
		{
			float prevAlertValue = PressureDataManager.previousAlertValue(context);
			PressureDataManager.saveAlertValue(context, pressure);

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
			final float alertValue = XBAUtility.parseFloat(prefs.getString("alertValue", "0"), 0f);
			final float deltaValue = pressure - prevAlertValue;

			// With alertsValueSign set, only a change in the threshold's direction counts: a
			// threshold of -2 fires at a delta of -3 but not at +3, and a threshold of 0 never
			// fires. Without it, only the size of the change matters: a threshold of 2 fires at a
			// delta of either 3 or -3.
			boolean reachAlertLevel = prefs.getBoolean("alertsValueSign", false) ? 
					alertValue < 0 && deltaValue < alertValue ||
					alertValue > 0 && deltaValue > alertValue 
					: Math.abs(alertValue) < Math.abs(deltaValue);
			
			if (reachAlertLevel)
				BaseBarometerNotificationManager.sendAlert(context, deltaValue);
		}
		catch(Exception ex)
		{
			XBAUtility.logException(context, ex);
		}
	}
}
