// Shrunk protobuf runtime handing on to protobuf-javalite: a parse error, carrying the message read so far.
package com.appbrain.f;

import java.io.IOException;

public class o extends IOException {
    private l unfinished;

    public o(String message) {
        super(message);
    }

    public o a(l unfinishedMessage) {
        unfinished = unfinishedMessage;
        return this;
    }
}
