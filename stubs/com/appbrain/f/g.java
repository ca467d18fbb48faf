// Shrunk protobuf runtime handing on to protobuf-javalite: writes fields through CodedOutputStream and
// gives their encoded sizes.
package com.appbrain.f;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

public final class g {
    final CodedOutputStream out;

    g(CodedOutputStream out) {
        this.out = out;
    }

    public void a(int field, l message) throws IOException {
        out.writeTag(field, 2);
        out.writeUInt32NoTag(message.d());
        message.a(this);
    }

    public void a(int field, String value) throws IOException {
        out.writeString(field, value);
    }

    public void a(int field, long value) throws IOException {
        out.writeInt64(field, value);
    }

    public void a(int field, boolean value) throws IOException {
        out.writeBool(field, value);
    }

    public void a(int field, double value) throws IOException {
        out.writeDouble(field, value);
    }

    /** An int32 or enum field. */
    public void b(int field, int value) throws IOException {
        out.writeInt32(field, value);
    }

    public static int b(int field, l message) {
        int size = message.d();
        return CodedOutputStream.computeTagSize(field) + CodedOutputStream.computeUInt32SizeNoTag(size) + size;
    }

    public static int b(int field, String value) {
        return CodedOutputStream.computeStringSize(field, value);
    }

    /** A string without its tag, as in a repeated field. */
    public static int b(String value) {
        return CodedOutputStream.computeStringSizeNoTag(value);
    }

    public static int c(int field, long value) {
        return CodedOutputStream.computeInt64Size(field, value);
    }

    public static int d(int field, int value) {
        return CodedOutputStream.computeInt32Size(field, value);
    }

    public static int e(int field, int value) {
        return CodedOutputStream.computeEnumSize(field, value);
    }

    public static int g(int field) {
        return CodedOutputStream.computeDoubleSize(field, 0D);
    }

    public static int h(int field) {
        return CodedOutputStream.computeBoolSize(field, false);
    }
}
