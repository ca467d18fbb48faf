/*
 * Singleton client that sends UpdateRequest messages to the server given by ServerConfig.apiServer
 * and parses the raw reply bytes into an UpdateResponse. The handler wrapper builds the outgoing
 * RPC request and fills in the AppInfo field. fetchUpdate returns null when no bytes come back.
 */
package com.appbrain.ads;

import com.appbrain.comeback.AppInfo;
import com.appbrain.comeback.UpdateProto.UpdateRequest;
import com.appbrain.comeback.UpdateProto.UpdateResponse;
import com.appbrain.errors.RequestException;
import com.appbrain.messages.ProtoBase;
import com.appbrain.messages.ProtoMessage;
import com.appbrain.network.ProtoClient;
import com.appbrain.rpc.RpcProto;

public final class UpdateClient extends ProtoClient {
    public static UpdateClient instance;
    /**
     * Casts the builder to UpdateRequest.Builder, so passing any other builder type throws
     * ClassCastException.
     */
    public final RequestWrapper handler = new RequestWrapper() {
        @Override
        public final void setAppInfo(ProtoBase.Builder builder, AppInfo appInfo) {
            UpdateRequest.Builder updateParamsBuilder = (UpdateRequest.Builder) builder;
            updateParamsBuilder.setAppInfo(appInfo);
        }
    };

    public UpdateClient() {
        super(ServerConfig.apiServer);
    }

    /**
     * Synchronized lazy creation, so concurrent first callers share one instance.
     */
    public static synchronized UpdateClient getInstance() {
        if (instance == null) {
            instance = new UpdateClient();
        }
        return instance;
    }

    @Override
    public final RpcProto.Request.Builder createRequest(ProtoMessage request, String packageName) {
        return handler.buildFallbackResponse(request, packageName);
    }

    public final UpdateResponse fetchUpdate(UpdateRequest request) throws RequestException {
        byte[] res = sendRequest(request, "up");
        // A null body produces a null result instead of an exception; parse errors still come from
        // parseFrom.
        if (res == null) {
            return null;
        }
        return UpdateResponse.parseFrom(res);
    }
}
