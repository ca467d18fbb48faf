// Stand-in for the ad SDK's app info source: it gathers none, so requests carry an empty AppInfo.
package com.appbrain.ads;

import com.appbrain.comeback.AppInfo;

import java.util.List;

public final class AppInfoProvider {
    private static final AppInfoProvider INSTANCE = new AppInfoProvider();

    public static AppInfoProvider getInstance() {
        return INSTANCE;
    }

    public AppInfo getAppInfo(List<AppInfo> extras) {
        return AppInfo.getDefaultInstance();
    }

    public AppInfo getFallbackAppInfo(List<AppInfo> extras) {
        return AppInfo.getDefaultInstance();
    }
}
