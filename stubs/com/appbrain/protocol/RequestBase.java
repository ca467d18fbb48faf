// Stand-in for the ad SDK's common part of config and stats requests: the app info (1).
package com.appbrain.protocol;

import com.appbrain.comeback.AppInfo;
import com.appbrain.protobuf.ProtoMessage;

public final class RequestBase extends ProtoMessage {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder extends ProtoMessage.Builder {
        public Builder setAppInfo(AppInfo value) {
            return (Builder) set(1, value);
        }
    }
}
