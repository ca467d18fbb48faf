// Shrunk protobuf runtime handing on to protobuf-javalite: the message base with its builder (a),
// parser (b), field visitor (j) and merging visitor (h). A message answers the numbered calls of its
// a(method, arg0, arg1), looked up through comeback.SwitchMaps: 1 new instance, 2 default instance,
// 3 freeze, 4 new builder, 5 visit the fields of another message, 6 read from an input, 7 default
// instance, 8 parser.
package com.appbrain.f;

import com.appbrain.proto.ProtoMessage;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

public abstract class l implements s, ProtoMessage {
    /** Fields read but not known to the message, kept encoded. */
    protected Unknown b_3 = new Unknown();
    /** The encoded size once computed, else -1. */
    protected int c_2 = -1;

    public abstract void a(g output) throws IOException;

    public abstract int d();

    public abstract Object a(int method, Object arg0, Object arg1);

    /** Keeps an unknown field; false at an end-group tag. */
    protected boolean a(int tag, f input) throws IOException {
        boolean more = input.in.skipField(tag, b_3.out);
        b_3.out.flush();
        return more;
    }

    /** Keeps an enum number the message does not know as an unknown field. */
    protected void a(int field, int value) throws IOException {
        b_3.out.writeInt32(field, value);
        b_3.out.flush();
    }

    public void n() {
        a(3, null, null);
    }

    public u l() {
        return (u) a(8, null, null);
    }

    /** A builder holding a copy of this message. */
    public a p() {
        return ((a) a(4, null, null)).a(this);
    }

    @Override
    public byte[] toByteArray() {
        byte[] bytes = new byte[d()];
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        try {
            a(new g(out));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        out.checkNoSpaceLeft();
        return bytes;
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass()
                && Arrays.equals(toByteArray(), ((l) other).toByteArray());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(toByteArray());
    }

    public static n.e s() {
        n.e list = new n.ProtoList();
        list.b();
        return list;
    }

    public static n.e a(n.e list) {
        n.e copy = new n.ProtoList();
        copy.addAll(list);
        return copy;
    }

    public static final class Unknown {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final CodedOutputStream out = CodedOutputStream.newInstance(bytes);

        public void a(g output) throws IOException {
            output.out.writeRawBytes(bytes.toByteArray());
        }

        public int d() {
            return bytes.size();
        }
    }

    public abstract static class a implements s {
        protected l a_3;
        private boolean built;

        protected a(l defaultInstance) {
            a_3 = (l) defaultInstance.a(1, null, null);
        }

        /** Copies the message before a change once it has been handed out. */
        protected void e() {
            if (built) {
                l copy = (l) a_3.a(1, null, null);
                merge(copy, a_3);
                a_3 = copy;
                built = false;
            }
        }

        /** Freezes and hands out the message. */
        public l f() {
            if (!built) {
                a_3.n();
                built = true;
            }
            return a_3;
        }

        public l g() {
            return f();
        }

        public l build() {
            return f();
        }

        /** Merges the set fields of other into the message. */
        public a a(l other) {
            e();
            merge(a_3, other);
            return this;
        }

        private static void merge(l target, l other) {
            target.a(5, h.a, other);
            byte[] unknown = other.b_3.bytes.toByteArray();
            target.b_3.bytes.write(unknown, 0, unknown.length);
        }
    }

    public static final class b implements u {
        private final l defaultInstance;

        public b(l defaultInstance) {
            this.defaultInstance = defaultInstance;
        }

        @Override
        public l a(f input, i extensionRegistry) throws o {
            l message = (l) defaultInstance.a(1, null, null);
            try {
                message.a(6, input, extensionRegistry);
            } catch (RuntimeException e) {
                if (e.getCause() instanceof o) {
                    throw (o) e.getCause();
                }
                throw e;
            }
            message.n();
            return message;
        }

        @Override
        public ProtoMessage parseFrom(byte[] data) throws IOException {
            f input = new f(CodedInputStream.newInstance(data));
            l message = a(input, i.EMPTY);
            input.in.checkLastTagWas(0);
            return message;
        }
    }

    /** Visits the fields of two messages of one type, each with its own presence. */
    public interface j {
        boolean a(boolean hasMine, boolean mine, boolean hasOther, boolean other);

        int a(boolean hasMine, int mine, boolean hasOther, int other);

        long a(boolean hasMine, long mine, boolean hasOther, long other);

        double a(boolean hasMine, double mine, boolean hasOther, double other);

        String a(boolean hasMine, String mine, boolean hasOther, String other);

        <T extends l> T a(T mine, T other);

        n.e a(n.e mine, n.e other);

        /** A one-of member message. */
        Object a(boolean mineSet, Object mine, Object other);

        /** A one-of holding nothing in other. */
        void a(boolean mineSet);
    }

    /** Merges: set fields of other replace those of mine, messages merge, lists append. */
    public static final class h implements j {
        public static final h a = new h();

        @Override
        public boolean a(boolean hasMine, boolean mine, boolean hasOther, boolean other) {
            return hasOther ? other : mine;
        }

        @Override
        public int a(boolean hasMine, int mine, boolean hasOther, int other) {
            return hasOther ? other : mine;
        }

        @Override
        public long a(boolean hasMine, long mine, boolean hasOther, long other) {
            return hasOther ? other : mine;
        }

        @Override
        public double a(boolean hasMine, double mine, boolean hasOther, double other) {
            return hasOther ? other : mine;
        }

        @Override
        public String a(boolean hasMine, String mine, boolean hasOther, String other) {
            return hasOther ? other : mine;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T extends l> T a(T mine, T other) {
            if (mine == null || other == null) {
                return mine != null ? mine : other;
            }
            return (T) mine.p().a(other).f();
        }

        @Override
        public n.e a(n.e mine, n.e other) {
            if (mine.size() > 0 && other.size() > 0) {
                if (!mine.a()) {
                    mine = l.a(mine);
                }
                mine.addAll(other);
            }
            return mine.size() > 0 ? mine : other;
        }

        @Override
        public Object a(boolean mineSet, Object mine, Object other) {
            return mineSet ? ((l) mine).p().a((l) other).f() : other;
        }

        @Override
        public void a(boolean mineSet) {
        }
    }
}
