// Stand-in for the ad SDK's ad triggers. No comeback settings came from a server: a trigger is checked
// against the default ComebackParams and shows no ad.
package com.appbrain.ads;

import android.app.Activity;
import android.util.Log;

import com.appbrain.comeback.ComebackParams;

public final class TriggerManager {
    private static final TriggerManager INSTANCE = new TriggerManager();

    public interface Condition {
        boolean isSatisfied(ComebackParams params);
    }

    public static TriggerManager getInstance() {
        return INSTANCE;
    }

    public void trigger(Activity activity, ComebackParams.Trigger trigger, Condition condition) {
        if (condition.isSatisfied(ComebackParams.getDefaultInstance())) {
            Log.d("AppBrain", trigger + " met on " + activity.getClass().getSimpleName() + ", no ad to show");
        }
    }
}
