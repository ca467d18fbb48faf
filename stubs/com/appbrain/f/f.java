// Shrunk protobuf runtime handing on to protobuf-javalite: reads fields through CodedInputStream.
package com.appbrain.f;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;

public final class f {
    final CodedInputStream in;

    f(CodedInputStream in) {
        this.in = in;
    }

    /** The next tag, or 0 at the end of the input. */
    public int a() throws IOException {
        return in.readTag();
    }

    public double b() throws IOException {
        return in.readDouble();
    }

    public long d() throws IOException {
        return in.readInt64();
    }

    public int e() throws IOException {
        return in.readInt32();
    }

    public boolean h() throws IOException {
        return in.readBool();
    }

    public String i() throws IOException {
        return in.readString();
    }

    public int k() throws IOException {
        return in.readEnum();
    }

    /** A length-delimited message field. */
    public l a(u parser, i extensionRegistry) throws IOException {
        int oldLimit = in.pushLimit(in.readRawVarint32());
        l message = parser.a(this, extensionRegistry);
        in.checkLastTagWas(0);
        in.popLimit(oldLimit);
        return message;
    }
}
