/*
 * Runs one background step of the send cycle: it sends the queued events, then schedules the next
 * send and runs the caller's follow-up task.
 */
package com.appbrain.ads;

import com.appbrain.util.BackgroundTask;

public final class CheckTask extends BackgroundTask {

  public final Runnable task;
  public final long delay;
  public final AppEventSender sender;

  public CheckTask(AppEventSender sender, long delay, Runnable task) {
    this.sender = sender;
    this.delay = delay;
    this.task = task;
  }

  @Override
  public final Object doInBackground() {
    return AppEventSender.trySend(sender);
  }

  @Override
  public final void onPostExecute(Object result) {
    Boolean sent = (Boolean) result;
    long d = delay;
    // After a failed send, a negative delay or one above 450000 is replaced by 450000. For
    // example, delay -1 with a failure gives 450000, while a successful send passes -1 on
    // unchanged.
    if (!sent && (d < 0 || d > 450000L)) {
      d = 450000L;
    }
    SendScheduler.scheduleSend(d);
    task.run();
  }
}
