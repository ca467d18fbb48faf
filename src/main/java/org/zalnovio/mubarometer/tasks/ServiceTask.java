package org.zalnovio.mubarometer.tasks;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Build;

import java.lang.ref.WeakReference;

/**
 * Registers for one pressure reading off the main thread and ends the job once that reading is
 * processed, or in onPostExecute when there is no sensor to wait for.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public abstract class ServiceTask extends AsyncTask<JobParameters, Void, JobParameters> implements SensorEventListener
{
	public SensorManager sensorManager = null;
	public Sensor sensor  = null;
	public JobParameters mJobParams = null;

	/**
	 * Weak references keep the task from holding the service alive; each user returns early once
	 * the referent is gone.
	 */
	public final WeakReference<Context> mContextRef;
	public final WeakReference<JobService> mJobServiceRef;

	public ServiceTask(Context context, JobService jobService)
	{
		mContextRef = new WeakReference<Context>(context);
		mJobServiceRef = new WeakReference<JobService>(jobService);
	}

	@Override
	public JobParameters doInBackground(JobParameters... params)
	{
		Context context = mContextRef.get();
		mJobParams = params[0];

		if (context != null)
		{
			sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			sensor  = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
	
			// Registration does not wait for a reading, so onPostExecute can run before
			// onSensorChanged; the job then ends in onSensorChanged.
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		}

		// Needs at least one parameter; it is handed to onPostExecute for jobFinished.
		return params[0];
	}

	@Override
	public void onPostExecute(JobParameters jobParams)
	{
		// With a sensor to wait for, onSensorChanged ends the job after the reading.
		JobService jobService = mJobServiceRef.get();
		if (jobService == null || sensor != null)
			return;

		// False: the job is not rescheduled.
		jobService.jobFinished(jobParams, false);
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		// Unregistering first means only the first reading is processed.
		sensorManager.unregisterListener(this);
		processValue(event.values[0]);
		JobService jobService = mJobServiceRef.get();
		if (jobService != null)
			jobService.jobFinished(mJobParams, false);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{

	}

	public abstract void processValue(float pressure);
}
