// Stand-in for the ad SDK's update call messages: a request carrying the app info, and its response.
package com.appbrain.comeback;

import com.appbrain.messages.ProtoBase;
import com.appbrain.messages.ProtoMessage;

public final class UpdateProto {
    public static final class UpdateRequest extends ProtoMessage {
        @Override
        public Builder toBuilder() {
            return copyInto(new Builder());
        }

        public static final class Builder extends ProtoBase.Builder {
            public Builder setAppInfo(AppInfo value) {
                return (Builder) set(1, value);
            }
        }
    }

    /** Keeps the bytes it was parsed from; callers read no field of it. */
    public static final class UpdateResponse {
        public final byte[] data;

        public UpdateResponse(byte[] data) {
            this.data = data;
        }

        public static UpdateResponse parseFrom(byte[] data) {
            return new UpdateResponse(data);
        }
    }
}
