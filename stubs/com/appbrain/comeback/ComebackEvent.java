// Stand-in for the ad SDK's offerwall request message: its builder keeps the fields by number and
// builds a ProtoRequest.
package com.appbrain.comeback;

import com.appbrain.protobuf.ProtoRequest;

public final class ComebackEvent {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder extends ProtoRequest.Builder {
        public Builder setOrientation(int value) {
            return (Builder) set(1, value);
        }

        public Builder setSource(Source value) {
            return (Builder) set(2, value.getNumber());
        }

        public Builder setTimeBucket(int value) {
            return (Builder) set(3, value);
        }

        public Builder setBoolFlag(boolean value) {
            return (Builder) set(4, value);
        }

        public Builder setIndex(int value) {
            return (Builder) set(5, value);
        }

        public Builder setPage(String value) {
            return (Builder) set(6, value);
        }

        @Override
        public ProtoRequest build() {
            return fill(new ProtoRequest());
        }
    }
}
