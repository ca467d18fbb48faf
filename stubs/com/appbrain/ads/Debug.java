// Stand-in for the ad SDK's debug switch: the stand-in has no debug mode.
package com.appbrain.ads;

public final class Debug {
    public static boolean isEnabled() {
        return false;
    }
}
