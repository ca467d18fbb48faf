package com.appbrain.ads;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.appbrain.comeback.InstallEvent;
import com.appbrain.comeback.TrackingProto.InstallState;
import com.appbrain.util.InstallChecker;
import com.appbrain.util.Scheduler;

import java.util.HashSet;
import java.util.Map;

/**
 * Base class that tracks app-store clicks and reports installs and uninstalls of the
 * clicked apps.
 */
public abstract class InstallTracker {

  /**
   * Persisted map from package name to InstallState. Status 0 means clicked, 1 means installed, 2
   * means uninstalled after an install.
   */
  public final Map trackingMap =
      new PrefsProtoStore.PrefsMap("InstallTrackingMap", InstallState.parser());

  /**
   * Checks install state for clicked apps and reports events.
   *
   * @return The interval after which to schedule the next check, or -1 if none.
   */
  public final long checkInstalls() {
    // Use the same timestamp for all apps.
    long now = System.currentTimeMillis();
    // Stays at MAX_VALUE when the map is empty or every entry was dropped, which makes the result
    // -1.
    long minDelay = Long.MAX_VALUE;
    int newInstalls = 0;

    // Make a copy to avoid concurrent modification exceptions.
    for (Map.Entry entry : new HashSet<Map.Entry>(trackingMap.entrySet())) {
      String pkg = (String) entry.getKey();
      InstallState state = (InstallState) entry.getValue();
      long timeSinceClick = now - state.getClickTime();
      // A click time in the future, for example after a clock change, is reset to now so that the
      // elapsed time is never negative.
      if (timeSinceClick < 0) {
        state = state.toBuilder().setClickTime(now).build();
        trackingMap.put(pkg, state);
        timeSinceClick = 0;
      }
      int status = state.getStatus();
      InstalledApp app = new InstalledApp(pkg);
      if (status == 0 && InstalledApp.isInstalled(app)) {
        newInstalls++;
        // App was installed
        reportEvent(pkg, InstallEvent.INSTALL, state.getClickSource(), state.getClickTime(), timeSinceClick, true);
        state = state.toBuilder().setStatus(1).build();
        trackingMap.put(pkg, state);
        Config.INSTANCE.ensureLoaded();
        Config.refreshIfNeeded();
        // Only an "as" value of exactly "1" in the stored extra asks for the app to be started.
        String token = Lookup.getQueryParameter(state.getExtra(), "as");
        boolean requestStart = TextUtils.equals(token, "1");
        if (requestStart) {
          Config.INSTANCE.ensureLoaded();
          long startExtraDelay = 1000L * Config.getInt("asmd", 900);
          Config.INSTANCE.ensureLoaded();
          long startFinalDelay = 1000L * Config.getInt("asmind", 60);
          // With the defaults, asmd=900 and asmind=60: a click 20000 ms before the install is
          // inside the 900000 ms window, so the start runs after 60000 - 20000 = 40000 ms.
          if (timeSinceClick < startExtraDelay) {
            // Still within the allowed window after the click: start now or after the remaining delay.
            long delay = startFinalDelay - timeSinceClick;
            if (delay <= 0) {
              InstallChecker.startApp(pkg);
            } else {
              Scheduler.runDelayed(new DelayedCheck(pkg), delay);
            }
          }
        }
      } else if (status == 1 && !InstalledApp.isInstalled(app)) {
        // App was uninstalled
        reportEvent(pkg, InstallEvent.UNINSTALL, state.getClickSource(), state.getClickTime(), timeSinceClick, false);
        state = state.toBuilder().setStatus(2).build();
        trackingMap.put(pkg, state);
      }

      long delay = Long.MAX_VALUE;
      // The polling interval grows with the time since the click: 30 s, then 2 min, then 5 min,
      // then 30 min up to 26 h.
      if (timeSinceClick < 5 * DateUtils.MINUTE_IN_MILLIS) {
        delay = 30 * DateUtils.SECOND_IN_MILLIS;
      } else if (timeSinceClick < 15 * DateUtils.MINUTE_IN_MILLIS) {
        delay = 2 * DateUtils.MINUTE_IN_MILLIS;
      } else if (timeSinceClick < DateUtils.HOUR_IN_MILLIS) {
        delay = 5 * DateUtils.MINUTE_IN_MILLIS;
      } else if (timeSinceClick < 26 * DateUtils.HOUR_IN_MILLIS) {
        delay = 30 * DateUtils.MINUTE_IN_MILLIS;
      } else {
        // The delay stays MAX_VALUE here, so a dropped entry does not shorten the next check.
        reportEvent(pkg, InstallEvent.FINAL_CHECK, state.getClickSource(), state.getClickTime(), timeSinceClick,
            InstalledApp.isInstalled(app));
        // It's been too long, just drop it.
        trackingMap.remove(pkg);
      }
      minDelay = Math.min(minDelay, delay);
    }
    if (minDelay != Long.MAX_VALUE) {
      Long.toString(minDelay);
    }
    return minDelay == Long.MAX_VALUE ? -1 : minDelay;
  }

  public final void reportEvent(
      String pkg, InstallEvent installEvent, String clickSource, long clickTime, long timeSinceClick, boolean installed) {
    // Times are sent in seconds. For example, clickTime 1500000 and timeSinceClick 42000 give
    // "time=1500&delta=42".
    String extra = "time=" + (clickTime / 1000) + "&delta=" + (timeSinceClick / 1000);
    sendEvent(pkg, installEvent, clickSource, extra, installed);
  }

  /**
   * Reports an install tracking event.
   *
   * @param pkg         the {@link InstalledApp#packageName} string.
   * @param status      the {@link InstallEvent} enum.
   * @param source      the string representing the click source.
   * @param extra       the string representing the extra values.
   * @param isInstalled whether app is installed.
   */
  public abstract void sendEvent(
      String pkg, InstallEvent status, String source, String extra, boolean isInstalled);

  /**
   * To be called whenever an app-store click happens.
   *
   * @param packageName the app {@link InstalledApp#packageName}.
   * @param clickSource the string representing the click source.
   * @param extra       the string representing the extra values.
   */
  public final void registerClick(String packageName, String clickSource, String extra) {
    InstallState installState = (InstallState) trackingMap.get(packageName);
    // Once a package is installed or uninstalled, new clicks are ignored until the entry is
    // dropped after 26 h.
    if (installState != null &&
        (installState.getStatus() == 1
            || installState.getStatus() == 2)) {
      return;
    }

    // A newer click replaces a still-pending one, so the old click is reported as canceled first.
    if (installState != null && installState.getStatus() == 0) {
      // Repeated click - report that the old click will now be ignored.
      long clickTime = installState.getClickTime();
      long now = System.currentTimeMillis();
      long timeSinceClick = now - clickTime;
      if (timeSinceClick < 0) {
        timeSinceClick = 0;
        clickTime = now;
      }
      reportEvent(
          packageName,
          InstallEvent.CANCELED_CLICK,
          installState.getClickSource(),
          clickTime,
          timeSinceClick,
          false);
    }

    sendEvent(packageName, InstallEvent.CLICK, clickSource, extra, false);

    // Add clicked app to tracking map
    trackingMap.put(
        packageName,
        InstallState.newBuilder()
            .setClickTime(System.currentTimeMillis())
            .setStatus(0)
            .setClickSource(clickSource)
            .setExtra(extra)
            .build());
  }

  /**
   * Holds one package name and caches its installed state for a single check.
   */
  public static final class InstalledApp {

    public Boolean installed;
    // The package name of the app.
    public final String packageName;

    public InstalledApp(String packageName) {
      this.packageName = packageName;
    }

    /**
     * Checks to see whether an app is installed or not.
     *
     * @param app the app that is checked.
     * @return Whether the app is installed.
     */
    public static boolean isInstalled(InstalledApp app) {
      // The first call asks InstallChecker. Later calls reuse the answer, so one checkInstalls
      // pass sees a consistent state per app.
      if (app.installed == null) {
        app.installed = InstallChecker.isInstalled(app.packageName);
      }
      return app.installed;
    }
  }
}
