// Stand-in for the ad SDK's RPC message base: its builder.
package com.appbrain.messages;

public final class ProtoBase {
    public static class Builder extends com.appbrain.protobuf.ProtoMessage.Builder {
    }
}
