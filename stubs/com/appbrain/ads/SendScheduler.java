// Stand-in for the ad SDK's send scheduler: after delay ms, checks installs and sends pending app events;
// a negative delay schedules nothing.
package com.appbrain.ads;

import com.appbrain.util.Scheduler;

public final class SendScheduler {
    public static void scheduleSend(long delay) {
        if (delay < 0) {
            return;
        }
        Scheduler.runDelayed(new Runnable() {
            @Override
            public void run() {
                AppEventSender.getInstance().postTask(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }, delay);
    }
}
