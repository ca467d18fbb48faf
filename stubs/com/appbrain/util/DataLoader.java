// Stand-in for the ad SDK's once-only loader: the first get() fetches, later calls reuse the result.
package com.appbrain.util;

public final class DataLoader {
    private final DataSource source;
    private Object data;
    private volatile boolean loaded;

    public DataLoader(DataSource source) {
        this.source = source;
    }

    public synchronized Object get() {
        if (!loaded) {
            data = source.fetch();
            loaded = true;
        }
        return data;
    }

    public boolean isLoaded() {
        return loaded;
    }
}
