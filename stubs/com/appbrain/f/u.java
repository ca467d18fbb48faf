// Shrunk protobuf runtime handing on to protobuf-javalite: a message parser.
package com.appbrain.f;

import com.appbrain.proto.ProtoParser;

public interface u extends ProtoParser {
    /** Reads one message from input, up to its end tag or the end of input. */
    l a(f input, i extensionRegistry) throws o;
}
