/*
 * Builds and posts the app's notifications: an ongoing pressure notification with id 1 on "Logger
 * Channel" and a dismissible alert with id 2 on "Alerts Channel". On Android O and later these
 * channels must exist before posting, so createChannels should run first. The float-based
 * sendNotification derives text and icons from PressurePresentationProvider and hands them to the
 * string overload. That overload builds through the builder-and-notification createNotification
 * pair and retries with a resource icon if posting fails. removeNotification cancels id 1.
 */
package org.zalnovio.mubarometer;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Pair;
import android.widget.RemoteViews;

import org.zalnovio.mubarometer.pro.R;
import org.zalnovio.xbalib.XBAUtility;

// Class to manage notification for all widgets
public class BaseBarometerNotificationManager {

    // Create the chanels used for notifications
    @TargetApi(Build.VERSION_CODES.O)
    public static void createChannels(Context context){
        // Each channel is created only when it is not already registered, so repeated calls leave
        // existing channels untouched.
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel nChannel = nm.getNotificationChannel("Logger Channel");
        if (nChannel==null){
            nChannel = new NotificationChannel("Logger Channel",context.getString(R.string.notifications_chanel), NotificationManager.IMPORTANCE_DEFAULT);
            // The logger channel has no sound, so reposting each reading is silent; the alerts
            // channel keeps the default sound.
            nChannel.setSound(null, null);
            nm.createNotificationChannel(nChannel);
        }
        nChannel = nm.getNotificationChannel("Alerts Channel");
        if (nChannel==null){
            nChannel = new NotificationChannel("Alerts Channel",context.getString(R.string.alerts_chanel), NotificationManager.IMPORTANCE_DEFAULT);
            nm.createNotificationChannel(nChannel);
        }
    }

    // Creates new notification with the arrow as small icon.
    public static Notification createNotification(Context context, float value, RemoteViews cView)
    {
        SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        UnitsManager unitsManager = new UnitsManager(sPrefs);
        PressurePresentationProvider pressureProvider = new PressurePresentationProvider(context);
        pressureProvider.setValue(value);
        PendingIntent pendingIntentHostAppIntent = BarometerActivity.hostAppIntent(context);
        int iconId = pressureProvider.findIconId();
        Pair<Notification.Builder,Notification> notif = createNotification(context, pressureProvider.pressureValue(), context.getString(unitsManager.pressureSuffixId()),
                pressureProvider.arrowSymbol(true), iconId,null, pressureProvider.findLargeIcon(false), pendingIntentHostAppIntent, cView);

        // The small icon chosen from iconId is replaced with the arrow resource and the
        // notification is rebuilt, so this overload always returns the arrow icon.
        notif.first.setSmallIcon(pressureProvider.arrowId);
        Notification notification = notif.first.getNotification();
        // The flag is set again because rebuilding produced a new Notification object.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        if (cView!=null)
            notification.contentView = cView;

        return notification;
    }

    public static void sendNotification(Context context, float value, RemoteViews cView)
    {
        SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        UnitsManager unitsManager = new UnitsManager(sPrefs);
        PressurePresentationProvider pressureProvider = new PressurePresentationProvider(context);
        pressureProvider.setValue(value);
        PendingIntent pendingIntentHostAppIntent = BarometerActivity.hostAppIntent(context);
        int iconId = pressureProvider.findIconId();
        Icon smallIcon = null;
        // A generated bitmap icon is used only from API 23, only when the chosen icon is the arrow
        // or altitude display is on, and only when XBAUtility reports no icon bug. Otherwise
        // smallIcon stays null and the resource iconId is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (iconId == pressureProvider.arrowId || sPrefs.getBoolean("notifShowAltitude",false)) && !XBAUtility.isIconBugPresent()) {
            try {
                // If bitmap creation fails, the failure is logged and smallIcon stays null, so the
                // resource icon is used.
                smallIcon = Icon.createWithBitmap(pressureProvider.createPressureBitmap());
            } catch (Exception e) {
                XBAUtility.logException(context,e);
            }
        }
        String arrow = pressureProvider.arrowSymbol(true);
        // arrowId is passed as the fallback small icon for the retry in the string overload.
        sendNotification(context,pressureProvider.pressureValue(), context.getString(unitsManager.pressureSuffixId()),arrow,iconId,smallIcon,pressureProvider.arrowId,pressureProvider.findLargeIcon(false),pendingIntentHostAppIntent, cView);
    }

    public static void sendNotification(Context context,String pressure, String pressureUnits, String arrow, int baseIconId, Icon smallIcon,
                                        int fallbackIconId, int largeIconId, PendingIntent pendingIntentHostAppIntent,
                                        RemoteViews cView){
        Pair<Notification.Builder,Notification> notif = createNotification(context,pressure, pressureUnits, arrow, baseIconId, smallIcon,
                largeIconId, pendingIntentHostAppIntent, cView);
        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id makes every call replace the same notification instead of stacking, and it
        // matches the id cancelled in removeNotification.
        final int BAROMETER_NOTIFICATIONS = 1;

        try {
            // If posting throws, the same builder is rebuilt with the fallback resource icon and
            // posting is tried once more; a second failure is only logged.
            mNM.notify(BAROMETER_NOTIFICATIONS, notif.second);
        }catch (Exception e){
            XBAUtility.logException(context,e);
            // Retry with the fallback resource icon
            notif.first.setSmallIcon(fallbackIconId);
            Notification notification = notif.first.getNotification();
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            if (cView!=null)
                notification.contentView = cView;
            try {
                mNM.notify(BAROMETER_NOTIFICATIONS, notification);
            } catch (RuntimeException e1) {
                XBAUtility.logException(context, e1);
            }
        }
    }

    public static Pair<Notification.Builder,Notification> createNotification(Context context,String pressure, String pressureUnits, String arrow, int baseIconId, Icon smallIcon,
                                                                             int largeIconId, PendingIntent pendingIntentHostAppIntent,
                                                                             RemoteViews cView)
    {
        Notification.Builder builder = new Notification.Builder(context);
        // The Icon setter exists only from API 23, so older devices always use the resource icon.
        if (smallIcon != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            builder.setSmallIcon(smallIcon);
        else
            builder.setSmallIcon(baseIconId);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIconId))
                .setContentTitle(pressure + " " + arrow)
                .setContentText(pressureUnits)
                .setWhen(System.currentTimeMillis());
        builder.setContentIntent(pendingIntentHostAppIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // On Android O and later the pressure notification goes to the silent logger channel.
            builder.setChannelId("Logger Channel");
        }
        Notification notif = builder.getNotification();
        notif.flags |= Notification.FLAG_ONGOING_EVENT;
        if (cView!=null)
            notif.contentView = cView;
        // Both the builder and the built notification are returned so callers can change the icon
        // and rebuild.
        return new Pair<>(builder,notif);
    }

    public static void removeNotification(Context context){
        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final int BAROMETER_NOTIFICATIONS = 1;
        mNM.cancel(BAROMETER_NOTIFICATIONS);
    }

    /**
     * Posts a one-off, dismissible alert with id 2 about a pressure change, converted into the
     * user's chosen units.
     */
    public static void sendAlert(Context context, float pressureChange){
        SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        UnitsManager unitsManager = new UnitsManager(sPrefs);
        final int ALERT_NOTIFICATIONS = 2;
        Notification.Builder builder = new Notification.Builder(context);
        String pressureString =  String.format(unitsManager.pressureIndicatorFormat(),unitsManager.convertPressureRaw(pressureChange));
        builder.setSmallIcon(R.drawable.barometer);
        String message = context.getString(R.string.alert_message) + pressureString + context.getString(unitsManager.pressureSuffixId());
        builder.setContentTitle(message).setOngoing(false).setWhen(System.currentTimeMillis());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            builder.setShowWhen(true);
        // Before Android O the sound comes from preferences: an empty ringtone uses the default
        // sound, and an unparsable one is logged and also falls back to the default. From O
        // onward, sound is governed by the alerts channel.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && sPrefs.getBoolean("alertsSound",false)) {
            String ringtone = sPrefs.getString("alertsRingtone","");
            if (ringtone.length()==0) {
                builder.setDefaults(Notification.DEFAULT_SOUND);
            }else {
                try {
                    builder.setSound(Uri.parse(ringtone));
                } catch (Exception e) {
                    XBAUtility.logException(context,e);
                    builder.setDefaults(Notification.DEFAULT_SOUND);
                }
            }
        }
        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            builder.setChannelId("Alerts Channel");
        Notification notif = builder.getNotification();
        try {
            // A failure to post is only logged.
            mNM.notify(ALERT_NOTIFICATIONS, notif);
        } catch (Exception e) {
            XBAUtility.logException(context,e);
        }
    }
}
