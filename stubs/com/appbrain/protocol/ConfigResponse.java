// Stand-in for the ad SDK's config response: keeps the bytes it was parsed from; callers read no field.
package com.appbrain.protocol;

public final class ConfigResponse {
    public final byte[] data;

    public ConfigResponse(byte[] data) {
        this.data = data;
    }

    public static ConfigResponse parseFrom(byte[] data) {
        return new ConfigResponse(data);
    }
}
