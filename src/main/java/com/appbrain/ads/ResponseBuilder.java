/*
 * Wraps a request message into an AdResponse. The subclass's addFields fills a fresh builder of
 * the request's type with app info from AppInfoProvider, and the result is serialized and stored
 * as the response extras under a label. The two public builders differ only in whether the
 * provider's regular or fallback app info is used, and both pass the extra app infos list.
 */
package com.appbrain.ads;

import com.appbrain.comeback.AppInfo;
import com.appbrain.messages.AdResponse;
import com.appbrain.protobuf.ProtoMessage;
import com.appbrain.protobuf.ProtoRequest;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.List;

public abstract class ResponseBuilder {

  public final AppInfoProvider dataSource;
  public final List<AppInfo> extras;

  public ResponseBuilder() {
    this(null);
  }

  public ResponseBuilder(List<AppInfo> extraAppInfos) {
    this.extras = extraAppInfos;
    dataSource = AppInfoProvider.getInstance();
  }

  public abstract void addFields(ProtoMessage.Builder builder, AppInfo appInfo);

  public final AdResponse.Builder buildResponse(ProtoRequest request, String label) {
    return buildResponseWith(request, label, dataSource.getAppInfo(extras));
  }

  public final AdResponse.Builder buildFallbackResponse(ProtoRequest request, String label) {
    return buildResponseWith(request, label, dataSource.getFallbackAppInfo(extras));
  }

  public final AdResponse.Builder buildResponseWith(
      ProtoRequest request, String label, AppInfo appInfo) {
    ProtoMessage.Builder builder = request.newBuilder();
    addFields(builder, appInfo);
    AdResponse.Builder adResponse = AdResponse.newBuilder();
    adResponse.setExtras(ByteString.copyFrom(builder.build().toByteArray()));
    adResponse.setName(label);
    return adResponse;
  }

  public final List<AppInfo> getExtras() {
    // A null extras list reads as an empty list.
    return extras == null ? Collections.<AppInfo>emptyList() : extras;
  }
}
