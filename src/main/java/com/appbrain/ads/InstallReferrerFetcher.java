/*
 * Fetches the app's install referrer through the Play install referrer client and caches it in
 * shared preferences, so later launches can reuse it without reconnecting. The constructor queues
 * a task on the Prefs executor. That task loads the cached referrer and attempt count, then either
 * releases the latch at once or opens a connection. The connection callback stores any referrer it
 * gets and releases the latch. Callers block in awaitReferrer until the latch opens or their
 * timeout expires.
 */
package com.appbrain.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.appbrain.ReferrerReceiver;
import com.appbrain.comeback.EventProto.EventType;
import com.appbrain.util.ErrorLogger;
import com.appbrain.util.Prefs;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Utility class for fetching the referrer asynchronously, and storing it in
 * SharedPreferences.
 */
public final class InstallReferrerFetcher {

  /**
   * Lazily created singleton, assigned only inside the synchronized getInstance.
   */
  public static InstallReferrerFetcher instance;

  /**
   * Counted down once, either when cached state makes a fetch pointless or when the setup callback
   * finishes with any response code; awaitReferrer waits on it.
   */
  public final CountDownLatch latch = new CountDownLatch(1);
  /**
   * Connection attempts made across launches; it is loaded from and saved to preferences.
   */
  public int attempts;
  /**
   * Volatile because the executor or callback thread writes it while awaitReferrer callers read
   * it.
   */
  public volatile InstallReferrerDetails referrer;

  public InstallReferrerFetcher(final Context context) {
    Prefs.getInstance().execute(
        new Runnable() {
          @Override
          public void run() {
            refreshState();
            // For example, if the stored count is 5, no connection is made and referrer stays null
            // unless it was cached.
            if (referrer != null || attempts >= 5) {
              // If we already have a referrer, or we've tried too many times,
              // there's no point in fetching again.
              latch.countDown();
            } else {
              requestReferrer(context);
            }
          }
        });
  }

  public static synchronized InstallReferrerFetcher getInstance(Context context) {
    if (instance == null) {
      // Uses the application context so the long-lived singleton does not keep the caller's
      // context alive.
      instance = new InstallReferrerFetcher(context.getApplicationContext());
    }
    return instance;
  }

  public InstallReferrerDetails awaitReferrer(int timeout, TimeUnit unit) {
    try {
      // The boolean result is ignored, so on timeout the current value, possibly null, is
      // returned.
      latch.await(timeout, unit);
    } catch (InterruptedException e) {
      // Stop waiting and return whatever referrer is known so far.
    }
    return referrer;
  }

  private void refreshState() {
    SharedPreferences prefs = Prefs.getInstance().getPrefs();
    attempts = prefs.getInt("install_referrer_attempts", 0);
    String installReferrer = prefs.getString("install_referrer", null);
    if (installReferrer != null) {
      // Timestamps default to 0 when their keys are absent.
      referrer =
          new InstallReferrerDetails(
              installReferrer,
              prefs.getInt("referrer_click_timestamp", 0),
              prefs.getInt("install_begin_timestamp", 0));
    }
  }

  private void requestReferrer(final Context context) {
    // Counted and saved before connecting, so an attempt that never reaches the callback still
    // uses one of the five.
    attempts++;
    Prefs.apply(Prefs.getInstance().getPrefs().edit().putInt("install_referrer_attempts", attempts));
    try {
      final InstallReferrerClient referrerClient =
          InstallReferrerClient.newBuilder(context).build();
      referrerClient.startConnection(
          new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
              switch (responseCode) {
                case InstallReferrerResponse.OK:
                  // Runs before endConnection because it reads from the still-open client.
                  handleReferrer(context, referrerClient);
                  break;
                case InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                case InstallReferrerResponse.SERVICE_UNAVAILABLE:
                  break;
                case InstallReferrerResponse.DEVELOPER_ERROR:
                  ErrorLogger.report("developer error");
                  break;
                default:
                  break;
              }
              referrerClient.endConnection();
              // Released for every response code, so waiters do not sit out their full timeout
              // after an error.
              latch.countDown();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
              // Do nothing.
            }
          });
      // Logged once startConnection returns without throwing.
      Tracker.getInstance().log(Tracker.createEvent(EventType.REFERRER_DEP_PRESENT));
    } catch (Throwable e) {
      // When the referrer library is missing, class-loading errors are raised, which is why
      // Throwable is caught above.
      if (e instanceof NoClassDefFoundError || e instanceof ClassNotFoundException) {
        Tracker.getInstance().log(Tracker.createEvent(EventType.REFERRER_DEP_NOT_PRESENT));
        Log.println(
            Log.ERROR,
            "ExampleAds",
            "Couldn't find referrer API dependency. Please check https://bit.ly/2LjzK2N for the correct ExampleAds SDK setup.");
      } else {
        ErrorLogger.report("conn installref", e);
      }
    }
  }

  private void handleReferrer(Context context, InstallReferrerClient referrerClient) {
    try {
      ReferrerDetails response = referrerClient.getInstallReferrer();
      String installReferrer = response.getInstallReferrer();
      // A null referrer is stored as an empty string, so refreshState finds a cached value and
      // later launches skip the fetch.
      if (installReferrer == null) {
        installReferrer = "";
      }
      referrer =
          new InstallReferrerDetails(
              installReferrer,
              response.getReferrerClickTimestampSeconds(),
              response.getInstallBeginTimestampSeconds());

      Editor editor = Prefs.getInstance().getPrefs().edit();
      editor.putString("install_referrer", installReferrer);
      editor.putInt("install_begin_timestamp", referrer.installBeginTimestamp);
      editor.putInt("referrer_click_timestamp", referrer.referrerClickTimestamp);
      Prefs.apply(editor);
      ReferrerReceiver.handleReferrer(context, installReferrer, null);
    } catch (Exception e) {
      ErrorLogger.report("handle_referrer_resp", e);
    }
  }

  /**
   * A representation of the referrer details.
   */
  public static final class InstallReferrerDetails {
    public final String installReferrer;
    public final int referrerClickTimestamp;
    public final int installBeginTimestamp;

    public InstallReferrerDetails(String installReferrer,
        long referrerClickTimestamp, long installBeginTimestamp) {
      this.installReferrer = installReferrer;
      // The values are in seconds and are narrowed to int to match the int preference entries they
      // are saved to.
      this.referrerClickTimestamp = (int) referrerClickTimestamp;
      this.installBeginTimestamp = (int) installBeginTimestamp;
    }

    @Override
    public String toString() {
      return "InstallReferrerDetails{"
          + "installReferrer='" + installReferrer + '\''
          + ", referrerClickTimestamp=" + referrerClickTimestamp
          + ", installBeginTimestamp=" + installBeginTimestamp
          + '}';
    }
  }
}
