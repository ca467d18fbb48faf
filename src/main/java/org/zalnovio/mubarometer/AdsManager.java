/*
 * Initializes the AppBrain SDK through a static call; every instance method does nothing, and
 * isAdsVisible always returns false.
 */
package org.zalnovio.mubarometer;

import android.app.Activity;
import android.content.Context;

import com.appbrain.AppBrain;

public class AdsManager {

    public static void initialize(Context context) {
        AppBrain.init(context);
    }

    public AdsManager(Activity ctx, AdClickListener listener) {
        //empty
    }

    public void showAds() {
        //empty
    }

    public void hideProAd() {
        //empty
    }

    public void pause() {
        //empty
    }

    public void resume() {
        //empty
    }

    public boolean isAdsVisible() {
        return false;
    }
}
