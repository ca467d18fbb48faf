// Stand-in for the ad SDK's stored message type: the shrunk protobuf message com.appbrain.f.l is one.
package com.appbrain.proto;

public interface ProtoMessage {
    byte[] toByteArray();
}
