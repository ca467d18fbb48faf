// Stand-in for the ad SDK's RPC request wrapper: the request, with app info added by subclasses,
// serialized into an RPC envelope.
package com.appbrain.ads;

import com.appbrain.comeback.AppInfo;
import com.appbrain.messages.ProtoBase;
import com.appbrain.messages.ProtoMessage;
import com.appbrain.rpc.RpcProto;
import com.google.protobuf.ByteString;

public abstract class RequestWrapper {
    public abstract void setAppInfo(ProtoBase.Builder builder, AppInfo appInfo);

    public final RpcProto.Request.Builder buildFallbackResponse(ProtoMessage request, String name) {
        ProtoBase.Builder builder = request.toBuilder();
        setAppInfo(builder, AppInfoProvider.getInstance().getFallbackAppInfo(null));
        return RpcProto.Request.newBuilder()
                .setData(ByteString.copyFrom(builder.build().toByteArray())).setName(name);
    }
}
