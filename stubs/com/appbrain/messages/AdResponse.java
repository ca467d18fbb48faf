// Stand-in for the ad SDK's wrapped request: a serialized request (extras, 1) and its name (2).
package com.appbrain.messages;

import com.appbrain.protobuf.ProtoMessage;
import com.google.protobuf.ByteString;

public final class AdResponse extends ProtoMessage {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder extends ProtoMessage.Builder {
        public Builder setExtras(ByteString value) {
            return (Builder) set(1, value);
        }

        public Builder setName(String value) {
            return (Builder) set(2, value);
        }

        @Override
        public AdResponse build() {
            return fill(new AdResponse());
        }
    }
}
