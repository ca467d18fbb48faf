/*
 * Smooths a stream of readings with an exponential moving average. The weight comes from
 * preferences or from setupFilterParam, and each processValue call blends the new value into the
 * running result.
 */
package org.zalnovio.mubarometer.datafilters;

import android.content.SharedPreferences;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import org.zalnovio.xbalib.XBAUtility;

public class WeightedFilter extends DataFilter {
    public float mPrevValue = 0;
    public float mCoeff = 0.1f;

    @Override
    public void setupFilter(SharedPreferences prefs) {
        try {
            mCoeff = XBAUtility.parseFloat(prefs.getString("smoothingCoeff", "0.1"), .1f);
        } catch (NumberFormatException ex){
            if (Fabric.isInitialized()) {
                Crashlytics.logException(ex);
            }
        }
    }

    @Override
    public void setupFilterParam(float param) {
        mCoeff = param;
    }

    @Override
    public float processValue(float newV) {
        // A previous value of 0 counts as no history, so the reading is taken as is. With
        // coefficient 0.1, a previous value of 1000 and a new value of 1010 give 1001.
        if (0 == mPrevValue)
            mPrevValue = newV;
        else
            mPrevValue = mPrevValue * (1 - mCoeff) + newV * mCoeff;
        return mPrevValue;
    }
}
