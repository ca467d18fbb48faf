// Stand-in for the ad SDK's view of its SharedPreferences.
package com.appbrain.util;

import android.content.SharedPreferences;

public final class Prefs2 {
    private final SharedPreferences prefs;

    Prefs2(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public SharedPreferences.Editor edit() {
        return prefs.edit();
    }
}
