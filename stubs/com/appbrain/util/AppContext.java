// Stand-in for the ad SDK's holder of the application context: the running application.
package com.appbrain.util;

import android.content.Context;

public final class AppContext {
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("No application", e);
        }
    }
}
