// Stand-in for the ad SDK's server endpoints, on ServerConfig's server.
package com.appbrain.ads;

public enum Endpoint {
    CONFIG("/config"),
    DEFAULT("/offerwall"),
    NO_PLAY_STORE("/offerwall-web");

    private final String path;

    Endpoint(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return ServerConfig.serverUrl + path;
    }
}
