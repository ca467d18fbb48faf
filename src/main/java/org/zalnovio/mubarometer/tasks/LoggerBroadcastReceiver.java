/*
 * Starts the logger service when its broadcast arrives. Outside foreground mode, the incoming
 * intent is queued as work for LoggerJobIntentService. In foreground mode, a new intent with the
 * SAVE action starts that service in the foreground.
 */
package org.zalnovio.mubarometer.tasks;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.zalnovio.mubarometer.ServicesUtils;

public class LoggerBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if(!ServicesUtils.useForegroundService())
			LoggerJobIntentService.enqueueWork(context, intent.setComponent(new ComponentName(context.getPackageName(), LoggerJobIntentService.class.getName())));
		else
		{
			Intent serviceIntent = new Intent(context, LoggerJobIntentService.class);
			serviceIntent.setAction("org.zalnovio.mubarometer.SAVE");
			context.startForegroundService(serviceIntent);

		}
	}
}
