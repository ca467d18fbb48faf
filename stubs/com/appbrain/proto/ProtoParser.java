// Stand-in for the ad SDK's parser of stored messages: the shrunk protobuf parser com.appbrain.f.u is one.
package com.appbrain.proto;

import java.io.IOException;

public interface ProtoParser {
    ProtoMessage parseFrom(byte[] data) throws IOException;
}
