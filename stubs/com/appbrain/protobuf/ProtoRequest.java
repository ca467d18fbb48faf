// Stand-in for the ad SDK's request message: a ProtoMessage that gives a builder holding its fields.
package com.appbrain.protobuf;

public class ProtoRequest extends ProtoMessage {
    public ProtoMessage.Builder newBuilder() {
        return copyInto(new Builder());
    }
}
