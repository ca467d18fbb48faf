// Stand-in for the ad SDK's RPC client. There is no server: every request fails with a
// RequestException.
package com.appbrain.network;

import com.appbrain.errors.RequestException;
import com.appbrain.messages.ProtoMessage;
import com.appbrain.rpc.RpcProto;

public abstract class ProtoClient {
    public final String server;

    public ProtoClient(String server) {
        this.server = server;
    }

    public abstract RpcProto.Request.Builder createRequest(ProtoMessage request, String packageName);

    public byte[] sendRequest(ProtoMessage request, String method) throws RequestException {
        throw new RequestException("No answer from " + server + " for " + method);
    }
}
