// Stand-in for the ad SDK's config/stats store client. There is no server: every fetch fails with a
// RequestException.
package com.appbrain.request;

import com.appbrain.ads.Endpoint;
import com.appbrain.errors.RequestException;
import com.appbrain.messages.AdResponse;
import com.appbrain.protobuf.ProtoRequest;

public abstract class BaseStore {
    public final Endpoint endpoint;

    public BaseStore(Endpoint endpoint) {
        this.endpoint = endpoint;
    }

    public abstract AdResponse.Builder createRequest(ProtoRequest request, String name);

    public byte[] fetch(ProtoRequest request, String name) throws RequestException {
        throw new RequestException("No answer from " + endpoint + " for " + name);
    }
}
