// Stand-in for the ad SDK's server settings: no settings came from a server, so every lookup answers the
// default its caller passes.
package com.appbrain.ads;

public final class Config {
    public static final Config INSTANCE = new Config();

    public static final class Holder {
        public static Config getInstance() {
            return INSTANCE;
        }
    }

    public void ensureInitialized() {
    }

    public void ensureLoaded() {
    }

    public static void refreshIfNeeded() {
    }

    public Config getValues() {
        return this;
    }

    public String get(String key, String defaultValue) {
        return defaultValue;
    }

    public static int getInt(String key, int defaultValue) {
        return defaultValue;
    }
}
