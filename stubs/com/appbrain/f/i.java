// Shrunk protobuf runtime handing on to protobuf-javalite: the extension registry, which holds none.
package com.appbrain.f;

public final class i {
    public static final i EMPTY = new i();
}
