/*
 * Fetches config and stats responses from the config endpoint and parses both as ConfigResponse,
 * keeping one lazily created shared instance. Requests made through createRequest go to the
 * handler, which wraps them with fallback app info. The handler gives ConfigRequest and
 * StatsRequest builders a RequestBase that carries that app info.
 */
package com.appbrain.ads;

import com.appbrain.comeback.AppInfo;
import com.appbrain.errors.RequestException;
import com.appbrain.messages.AdResponse;
import com.appbrain.protobuf.ProtoMessage;
import com.appbrain.protobuf.ProtoRequest;
import com.appbrain.protocol.ConfigRequest;
import com.appbrain.protocol.ConfigResponse;
import com.appbrain.protocol.RequestBase;
import com.appbrain.protocol.StatsRequest;
import com.appbrain.request.BaseStore;

/**
 * Wrapper for {@link BaseStore} for our custom {@link #handler}.
 */
public final class AdConfigStore extends BaseStore {
  /**
   * Stays null until the first getInstance call sets it.
   */
  public static AdConfigStore instance = null;
  public final ResponseBuilder handler = new ResponseBuilder() {
    @Override
    public void addFields(ProtoMessage.Builder builder, AppInfo appInfo) {
      // Builders of any other type pass through with no fields added.
      if (builder instanceof ConfigRequest.Builder) {
        ConfigRequest.Builder b = (ConfigRequest.Builder) builder;
        RequestBase.Builder base = RequestBase.newBuilder();
        base.setAppInfo(appInfo);
        b.setBase(base);
      } else if (builder instanceof StatsRequest.Builder) {
        StatsRequest.Builder b = (StatsRequest.Builder) builder;
        RequestBase.Builder base = RequestBase.newBuilder();
        base.setAppInfo(appInfo);
        b.setBase(base);
      }
    }
  };

  public AdConfigStore() {
    super(Endpoint.CONFIG);
  }

  /**
   * Synchronized so that concurrent first calls create only one instance.
   */
  public static synchronized AdConfigStore getInstance() {
    if (instance == null) {
      instance = new AdConfigStore();
    }
    return instance;
  }

  public ConfigResponse loadConfig(ConfigRequest request) throws RequestException {
    byte[] response = fetch(request, "conf");
    // A null fetch result yields null rather than an exception, so callers must check for it.
    if (response == null) {
      return null;
    }
    return ConfigResponse.parseFrom(response);
  }

  /**
   * Stats replies are parsed with the same ConfigResponse type as config replies.
   */
  public ConfigResponse loadStats(StatsRequest request) throws RequestException {
    byte[] response = fetch(request, "stat");
    if (response == null) {
      return null;
    }
    return ConfigResponse.parseFrom(response);
  }

  @Override
  public AdResponse.Builder createRequest(ProtoRequest request, String name) {
    return handler.buildFallbackResponse(request, name);
  }
}
