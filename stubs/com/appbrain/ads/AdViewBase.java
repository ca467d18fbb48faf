// Stand-in for the ad SDK's base of full-screen or embedded ad views, shown in a host activity.
package com.appbrain.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public abstract class AdViewBase {
    public static final class Args {
        public final Activity activity;
        public final boolean fullscreen;

        public Args(Activity activity, boolean fullscreen) {
            this.activity = activity;
            this.fullscreen = fullscreen;
        }
    }

    private final Args viewArgs;
    private boolean closed;

    public AdViewBase(Args args) {
        viewArgs = args;
    }

    public Activity getActivity() {
        return viewArgs.activity;
    }

    public Activity getHostActivity() {
        return viewArgs.activity;
    }

    public boolean isFullscreen() {
        return viewArgs.fullscreen;
    }

    public boolean isClosed() {
        return closed;
    }

    /** A full-screen view closes with its activity. */
    public void close() {
        closed = true;
        if (viewArgs.fullscreen) {
            viewArgs.activity.finish();
        }
    }

    public String getEventSource() {
        return getName();
    }

    public abstract View onCreateView(Bundle args, Bundle savedInstanceState);

    public abstract String getName();

    public abstract boolean onBackPressed();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void disableJavascript();

    public abstract boolean isCloseEvent();
}
