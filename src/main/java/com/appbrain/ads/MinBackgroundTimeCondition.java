package com.appbrain.ads;

import com.appbrain.comeback.ComebackParams;

public final class MinBackgroundTimeCondition implements TriggerManager.Condition {
    public final long timeInBackground;

    public MinBackgroundTimeCondition(ComebackTracker comebackTracker, long timeInBackground) {
        this.timeInBackground = timeInBackground;
    }

    @Override
    public final boolean isSatisfied(ComebackParams params) {
        // For example, a configured 2000 ms still needs 5000 ms, while a configured 60000 ms needs
        // 60000 ms.
        long minTimeInBackground = params.getUserComebackParams().getTimeoutMillis();
        // Requires at least 5 seconds in the background, or the configured minimum if that is larger.
        return timeInBackground >= Math.max(minTimeInBackground, 5000L);
    }
}
