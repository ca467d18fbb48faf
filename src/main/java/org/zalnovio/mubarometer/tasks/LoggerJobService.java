/*
 * Job entry point for logging. It starts a LoggerServiceTask that reads the sensor and ends the
 * job itself.
 */
package org.zalnovio.mubarometer.tasks;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

import org.zalnovio.xbalib.XBAUtility;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class LoggerJobService extends JobService
{
	@Override
	public boolean onStartJob(JobParameters jobParams)
	{
		try
		{
			LoggerServiceTask task = new LoggerServiceTask(this, this);
			task.execute(jobParams);
		}
		catch(Exception ex)
		{
			XBAUtility.logException(this, ex);
		}

		// Returning true keeps the job alive until the task calls jobFinished.
		return true;
	}

	@Override
	public boolean onStopJob(JobParameters jobParams)
	{
		// Returning true asks the scheduler to reschedule a job that was stopped early.
		return true;
	}
}
