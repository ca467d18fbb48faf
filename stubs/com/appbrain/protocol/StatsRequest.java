// Stand-in for the ad SDK's stats request: its RequestBase (1).
package com.appbrain.protocol;

import com.appbrain.protobuf.ProtoRequest;

public final class StatsRequest extends ProtoRequest {
    @Override
    public Builder newBuilder() {
        return copyInto(new Builder());
    }

    public static final class Builder extends ProtoRequest.Builder {
        public Builder setBase(RequestBase.Builder value) {
            return (Builder) set(1, value.build());
        }
    }
}
