package org.zalnovio.mubarometer.datafilters;

import android.content.SharedPreferences;

// Base of the pressure smoothing filters: readings go through processValue one by one.
public abstract class DataFilter {
    // Reads the filter's parameters from the settings.
    public abstract void setupFilter(SharedPreferences prefs);

    // Sets the filter's parameter directly.
    public abstract void setupFilterParam(float param);

    // Returns the filtered value for the next reading.
    public abstract float processValue(float newV);
}
