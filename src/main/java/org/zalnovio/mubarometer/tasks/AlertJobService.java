package org.zalnovio.mubarometer.tasks;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class AlertJobService extends JobService
{
	@Override
	public boolean onStartJob(JobParameters jobParams)
	{
		AlertServiceTask task = new AlertServiceTask(this, this);
		task.execute(jobParams);

		// True means the work goes on in the task; ServiceTask calls jobFinished once it has a reading.
		return true;
	}

	@Override
	public boolean onStopJob(JobParameters jobParams)
	{
		// False: the job is not rescheduled if stopped.
		return false;
	}
}
