package org.zalnovio.mubarometer;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * This activity handle a preference value for setting the next ads timestamp
 * for hiding the ads during a given period of time. When the timestamp is in the future
 * we don't want to show ads.
 *
 */
public abstract class BaseAdsActivity extends ThemeableActivity
        implements AdClickListener {

    /**
     * Stays null until ads are first due, so every use must check it.
     */
    public AdsManager mAdsManager;

    public BaseAdsActivity() {
        mAdsManager = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        setupAdView(PreferenceManager.getDefaultSharedPreferences(this));
    }

    @Override
    public void onPause() {
        if (mAdsManager != null) {
            mAdsManager.hideProAd();
            mAdsManager.pause();
        }
        super.onPause();
    }

    public final void setupAdView(SharedPreferences sharedPrefs) {
        // A preference value holds the time before which no ads are shown
        long nextTime = sharedPrefs.getLong("nextAdTime", 0);
        if (nextTime >= System.currentTimeMillis())
            // Still useless to show ads.
            return;
        if (mAdsManager == null)
            mAdsManager = new AdsManager(this, this);
        if (!mAdsManager.isAdsVisible()) {
            try {
                mAdsManager.showAds();
            } catch (Exception e) {
            }
        }
        // Called on every resume that passes the time check, even when ads are already visible.
        mAdsManager.resume();
    }
}
