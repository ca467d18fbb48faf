// Stand-in for the ad SDK's RPC envelope: a serialized request (data, 1) and its name (2).
package com.appbrain.rpc;

import com.appbrain.protobuf.ProtoMessage;
import com.google.protobuf.ByteString;

public final class RpcProto {
    public static final class Request extends ProtoMessage {
        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder extends ProtoMessage.Builder {
            public Builder setData(ByteString value) {
                return (Builder) set(1, value);
            }

            public Builder setName(String value) {
                return (Builder) set(2, value);
            }
        }
    }
}
