// Stand-in for the ad SDK's device facts: the language.
package com.appbrain.util;

import java.util.Locale;

public final class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
