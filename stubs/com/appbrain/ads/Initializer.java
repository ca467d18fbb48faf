// Stand-in for the ad SDK's start-up: the stand-in needs no start-up work.
package com.appbrain.ads;

public final class Initializer {
    public static final Initializer INSTANCE = new Initializer();

    public void ensureInitialized() {
    }
}
