// Stand-in for the ad SDK's request message base: fields kept by number and encoded with
// protobuf-javalite's CodedOutputStream (numbers as varints, strings, bytes and messages
// length-delimited).
package com.appbrain.protobuf;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

public class ProtoMessage {
    protected final Map<Integer, Object> fields = new TreeMap<Integer, Object>();

    public byte[] toByteArray() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        try {
            for (Map.Entry<Integer, Object> field : fields.entrySet()) {
                int number = field.getKey();
                Object value = field.getValue();
                if (value instanceof Boolean) {
                    out.writeBool(number, (Boolean) value);
                } else if (value instanceof Number) {
                    out.writeInt64(number, ((Number) value).longValue());
                } else if (value instanceof String) {
                    out.writeString(number, (String) value);
                } else if (value instanceof ByteString) {
                    out.writeBytes(number, (ByteString) value);
                } else if (value instanceof ProtoMessage) {
                    out.writeByteArray(number, ((ProtoMessage) value).toByteArray());
                } else {
                    out.writeByteArray(number, ((com.appbrain.proto.ProtoMessage) value).toByteArray());
                }
            }
            out.flush();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    protected <B extends Builder> B copyInto(B builder) {
        builder.fields.putAll(fields);
        return builder;
    }

    public static class Builder {
        protected final Map<Integer, Object> fields = new TreeMap<Integer, Object>();

        protected Builder set(int number, Object value) {
            if (value == null) {
                throw new NullPointerException();
            }
            fields.put(number, value);
            return this;
        }

        protected <T extends ProtoMessage> T fill(T message) {
            message.fields.putAll(fields);
            return message;
        }

        public ProtoMessage build() {
            return fill(new ProtoMessage());
        }
    }
}
