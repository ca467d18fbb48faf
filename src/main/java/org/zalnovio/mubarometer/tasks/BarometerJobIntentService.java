/*
 * Base service that takes one pressure reading and hands it to processValue, which subclasses
 * override. It runs in one of two modes, chosen by ServicesUtils.useForegroundService. In the
 * first, it handles queued JobIntentService work: onHandleWork registers a listener and polls for
 * up to about ten seconds for a reading. In the second, it is a sticky foreground service driven
 * by SAVE and STOP intent actions. The sensor callback, the polling loop and onStopCurrentWork
 * share mIsCompleted under the instance lock.
 */
package org.zalnovio.mubarometer.tasks;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import org.zalnovio.mubarometer.BaseBarometerNotificationManager;
import org.zalnovio.mubarometer.ServicesUtils;
import org.zalnovio.xbalib.XBAUtility;

public class BarometerJobIntentService extends JobIntentService  implements SensorEventListener
{
	public SensorManager sensorManager = null;
	public Sensor sensor = null;
	/**
	 * Set once a reading has been processed. It is read and written under synchronized(this)
	 * because the sensor callback and onHandleWork may run on different threads.
	 */
	public Boolean mIsCompleted = false;
	public boolean mIsForeground = false;
	public boolean mSkipWrongData = false;
	/**
	 * Counts the suspect readings skipped in the current run, and is reset at the start of
	 * onHandleWork.
	 */
	public int triesCount;
	
	public int serviceId()
	{
		return 0; // The ID must be specified by subclasses
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// A service started with startForegroundService must call startForeground soon afterwards,
		// so in that mode it does so at creation.
		if(ServicesUtils.useForegroundService() && !mIsForeground)
			processStartCommand(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if(!ServicesUtils.useForegroundService())
			return super.onStartCommand(intent, flags, startId);

		if (!mIsForeground)
			processStartCommand(this);

		if (intent != null)
		{
			String action = intent.getAction();
		
			if (action.equals("org.zalnovio.mubarometer.STOP"))
				processStopCommand();
			else if (action.equals("org.zalnovio.mubarometer.SAVE"))
				processSaveCommand(this);
		}
	
		// START_STICKY lets the system restart the service with a null intent, which the check
		// above allows for.
		return Service.START_STICKY;
	}

	@Override
	public void onHandleWork(@NonNull Intent intent)
	{
		triesCount = 0;
		mIsCompleted = false;

		// If there is no pressure sensor or registration fails, the work ends at once.
		if (!registerListener())
		{
			unregisterListener();
			stopSelf();
			return;
		}

		// Fifty waits of 200 ms come to about ten seconds, and the loop exits early once a reading
		// sets mIsCompleted.
		for(int count = 50; count > 0 ; --count) // wait about 10 seconds
		{
			synchronized(this)
			{
				if (mIsCompleted)
					break;
			}

			try
			{
				Thread.sleep(200);
			}
			catch (InterruptedException ex)
			{
			}
		}
		
		synchronized(this)
		{
			// On timeout with no reading, the listener is removed so the sensor is not held after
			// the work ends.
			if (!mIsCompleted)
				unregisterListener();
		}
		
		ServicesUtils.runService(this, serviceId(), false);
	}

	@Override
	public boolean onStopCurrentWork()
	{
		synchronized(this)
		{
			// Returning true asks JobIntentService to reschedule work that was stopped before a
			// reading arrived.
			return !mIsCompleted;
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		processStopCommand();
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		float value = event.values[0];

		// With skipWrongData on, up to three readings are dropped when they are unreliable or at
		// or below 760. For example, with four readings of 700, the first three are skipped and
		// the fourth is used anyway.
		if(mSkipWrongData && (event.accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE || value <= 760) && triesCount < 3)
		{
			++triesCount;
			return;
		}
		unregisterListener();
		processValue(value);
		
		synchronized(this)
		{
			mIsCompleted = true;
		}
		// A foreground service keeps running here, and only queued mode stops itself after the
		// reading.
		if (!mIsForeground)
			stopSelf();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{

	}

	public void processValue(float pressure) {
		
	}

	public final boolean registerListener()
	{
		mSkipWrongData = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("skipWrongData", false);
		try {
			sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);

			if (!sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST))
				return false;
		} catch (Exception ex) {
			// A failure in the sensor lookup or registration is logged and reported as false, as is
			// a device without a pressure sensor above.
			XBAUtility.logException(this, ex);
			return false;
		}
		return true;
	}

	public final void unregisterListener()
	{
		try
		{
			sensorManager.unregisterListener(this);
			sensorManager = null;
		}
		catch(Exception ex)
		{
			XBAUtility.logException(this, ex);
		}
	}

	public final void processStartCommand(Context context)
	{
		if (!mIsForeground) {
			mIsForeground = true;
			startForeground(1, BaseBarometerNotificationManager.createNotification(context, 1024.0F, null));
		}
	}

	public final void processStopCommand()
	{
		if (null != sensorManager) {
			unregisterListener();
		}

		// Stop foreground service and remove the notification.
		if (mIsForeground) {
			stopForeground(true);
		}

		// Stop the foreground service.
		stopSelf();
	}

	public final void processSaveCommand(Context context)
	{
		if (!mIsForeground) {
			processStartCommand(context);
		}

		// The reading arrives later in onSensorChanged, while runService is called right away.
		registerListener();
		ServicesUtils.runService(this, serviceId(), false);
	}

}
