// Stand-in for the ad SDK's immutable byte string.
package com.appbrain.protobuf;

public final class ByteString {
    final byte[] bytes;

    private ByteString(byte[] bytes) {
        this.bytes = bytes;
    }

    public static ByteString copyFrom(byte[] bytes) {
        return new ByteString(bytes.clone());
    }
}
