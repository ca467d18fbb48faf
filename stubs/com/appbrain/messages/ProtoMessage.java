// Stand-in for the ad SDK's RPC request message: fields kept by number, with a builder holding them.
package com.appbrain.messages;

public class ProtoMessage extends com.appbrain.protobuf.ProtoMessage {
    public ProtoBase.Builder toBuilder() {
        return copyInto(new ProtoBase.Builder());
    }
}
