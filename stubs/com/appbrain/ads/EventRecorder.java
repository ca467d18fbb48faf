// Stand-in for the ad SDK's offerwall event wrapper: the event gets no app info added.
package com.appbrain.ads;

import com.appbrain.comeback.AppInfo;
import com.appbrain.protobuf.ProtoMessage;

import java.util.List;

public final class EventRecorder extends ResponseBuilder {
    public EventRecorder(List<AppInfo> extras) {
        super(extras);
    }

    @Override
    public void addFields(ProtoMessage.Builder builder, AppInfo appInfo) {
    }
}
