/*
 * Restarts background work after a device boot or an app update, then refreshes every widget. For
 * both the logger and the alerts service, it acts only if the saved running flag is set. On N and
 * later, a package replacement first stops the legacy service, and then ServicesUtils starts the
 * service again. Other actions are ignored.
 */
package org.zalnovio.mubarometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class BootBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // initialize Crashlytics
        Fabric.with(context, new Crashlytics());
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_BOOT_COMPLETED) ||
                action.equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {
            SharedPreferences defPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            boolean isLoggerRunning = defPrefs.getBoolean("isLoggerRunning", false);

            if (isLoggerRunning) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && action.equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {
                    // Stop the legacy service
                    ServicesUtils.stopServiceLegacy(context, BarometerLoggerService.class);
                }
                // The foreground service is started first when ServicesUtils calls for it, and
                // then the logger service is started by id.
                if (ServicesUtils.useForegroundService()) {
                    ServicesUtils.runForegroundService(context);
                }
                ServicesUtils.runService(context, ServicesUtils.LOGGER_SERVICE_ID, "trackingInterval", true);
            }

            boolean isAlertServiceRunning = defPrefs.getBoolean("isAlertsRunning", false);
            if (isAlertServiceRunning) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && action.equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {
                    // Stop the legacy service
                    ServicesUtils.stopServiceLegacy(context, BarometerAlertsService.class);
                }
                ServicesUtils.runService(context, ServicesUtils.ALERT_SERVICE_ID, "alertsInterval", true);
            }
            // Take this chance to update widgets
            BaseBarometerAppWidget.updateWidgets(context);
        }

    }
}
