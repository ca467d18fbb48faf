// Stand-in for the ad SDK's server addresses: a reserved name that never answers.
package com.appbrain.ads;

public final class ServerConfig {
    public static final String serverUrl = "https://ads.invalid";
    public static final String apiServer = serverUrl + "/api";
}
