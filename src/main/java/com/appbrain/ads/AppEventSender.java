/*
 * Queues app install and URL events as protos in a persisted, size-capped list and forwards them
 * to the server later. Events enter through createEvent, either directly from logValidUrl and
 * logInvalidUrl or through the listener's sendEvent. Each add is written to preferences at once.
 * postTask runs the install check on the Prefs executor, then starts a CheckTask that calls
 * sendPendingEvents in the background and schedules the next send. An event leaves the queue only
 * after the API returns a non-null response, so events whose send failed stay stored for a later
 * attempt.
 */
package com.appbrain.ads;

import android.os.SystemClock;

import com.appbrain.comeback.InstallEvent;
import com.appbrain.comeback.Settings;
import com.appbrain.comeback.Responses.EventResponse;
import com.appbrain.proto.ProtoMessage;
import com.appbrain.util.Prefs;

import java.util.Collections;
import java.util.List;

/**
 * Keeps app events in the preferences until they were successfully sent out.
 */
public class AppEventSender {

  /**
   * Holder idiom: INSTANCE is built when this nested class is first initialized, which the JVM
   * does exactly once even when getInstance is called concurrently.
   */
  public static final class SingletonHolder {
    public static final AppEventSender INSTANCE = new AppEventSender((byte) 0);

    public static AppEventSender getInstance() {
      return INSTANCE;
    }
  }

  public AppEventSender() {
  }

  public AppEventSender(byte unused) {
    this();
  }

  public static AppEventSender getInstance() {
    return SingletonHolder.getInstance();
  }

  /**
   * Install callbacks arrive here and become queued events by way of logEvent and createEvent.
   */
  public final InstallTracker listener = new InstallTracker() {
    @Override
    public final void sendEvent(String packageName, InstallEvent eventType, String clickSource,
        String extra, boolean installed) {
      logEvent(AppEventSender.this, packageName, eventType, clickSource, extra, installed);
    }
  };

  public static InstallTracker getListener(AppEventSender sender) {
    return sender.listener;
  }

  /**
   * The synchronized wrapper is needed because callers add events while the background send
   * removes them. The backing PrefsList writes every change to preferences and keeps at most 32
   * entries.
   */
  public final List<ProtoMessage> pendingEvents = Collections.synchronizedList(
      new PrefsProtoStore.PrefsList("SendAppEvents", Settings.parser()));

  public static void logEvent(AppEventSender sender, String packageName, InstallEvent eventType,
      String clickSource, String extra, boolean installed) {
    sender.createEvent(packageName, eventType, clickSource, extra, installed);
  }

  /**
   * Returns whether forwarding worked.
   */
  public static boolean trySend(AppEventSender sender) {
    return sender.sendPendingEvents();
  }

  public final void postTask(final Runnable runnable) {
    Prefs.getInstance().execute(new Runnable() {
      @Override
      public final void run() {
        // The delay returned by the install check is passed on, so CheckTask can use it when
        // scheduling the next send.
        long delay = getListener(AppEventSender.this).checkInstalls();
        scheduleCheck(AppEventSender.this, delay, runnable);
      }
    });
  }

  public static void scheduleCheck(AppEventSender sender, long delay, Runnable runnable) {
    new CheckTask(sender, delay, runnable).execute(new Void[0]);
  }

  public final void createEvent(String packageName, InstallEvent eventType, String clickSource,
      String extra, boolean packageFound) {
    Settings.Builder builder = Settings.newBuilder();
    builder.setName(packageName);
    builder.setKind(eventType);
    builder.setEndTime(SystemClock.elapsedRealtime());
    builder.setStartTime(System.currentTimeMillis());
    builder.setLabel(clickSource);
    builder.setTag(extra);
    // Only a final check that found the package gets the enabled flag; every other event kind is
    // stored without it.
    if (eventType == InstallEvent.FINAL_CHECK && packageFound) {
      builder.setEnabled();
    }
    Settings setting = (Settings) builder.build();
    new StringBuilder("Created event: ").append(setting);
    pendingEvents.add(setting);
  }

  public final void logSendEvent(String packageName, String clickSource, String extra) {
    listener.registerClick(packageName, clickSource, extra);
    // The click is registered with the tracker first, and then a send is requested with zero
    // delay.
    SendScheduler.scheduleSend(0L);
  }

  public final void logInvalidUrl(String packageName, String clickSource, String errorMsg) {
    createEvent(packageName, InstallEvent.INVALID_URL, clickSource, errorMsg, false);
    SendScheduler.scheduleSend(0L);
  }

  public final synchronized boolean sendPendingEvents() {
    // Iterating over a snapshot lets successful events be removed from the live list during the
    // loop. Example: with three queued events where the second call throws, the first event is
    // removed, the loop stops and false is returned, leaving two events stored.
    for (Settings pendingEvent : pendingEvents.toArray(new Settings[0])) {
      new StringBuilder("Sending event: ").append(pendingEvent);
      EventResponse r;
      try {
        r = ApiClient.getInstance().sendAppEvent(pendingEvent);
      } catch (Exception e) {
        return false;
      }
      // A null response leaves the event queued but the loop continues, so the method can still
      // return true.
      if (r == null) {
        ErrorLoggerHolder.logWarning("Empty response saving SendAppEvent");
      } else {
        pendingEvents.remove(pendingEvent);
      }
    }
    return true;
  }

  public final void logValidUrl(String packageName, String clickSource, String extra) {
    createEvent(packageName, InstallEvent.VALID_URL, clickSource, extra, false);
    SendScheduler.scheduleSend(0L);
  }

  private static final class ErrorLoggerHolder {
    static void logWarning(String message) {
      com.appbrain.util.ErrorLogger.logWarning(message);
    }
  }
}
