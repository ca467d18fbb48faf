// Stand-in for the ad SDK's install-tracking messages: InstallState, the stored state of one clicked
// package, on the shrunk protobuf runtime.
package com.appbrain.comeback;

import com.appbrain.f.f;
import com.appbrain.f.g;
import com.appbrain.f.l;
import com.appbrain.f.o;
import com.appbrain.f.u;

import java.io.IOException;

public final class TrackingProto {
    /** clickTime (int64, 1), status (int32, 2), clickSource (string, 3), extra (string, 4). */
    public static final class InstallState extends l {
        public static final InstallState defaultInstance = new InstallState();
        public static volatile u parser;

        static {
            defaultInstance.n();
        }

        public int bits;
        public long clickTime;
        public int status;
        public String clickSource = "";
        public String extra = "";

        public static InstallState getDefaultInstance() {
            return defaultInstance;
        }

        public static u parser() {
            return defaultInstance.l();
        }

        public static Builder newBuilder() {
            return (Builder) defaultInstance.p();
        }

        public Builder toBuilder() {
            return (Builder) p();
        }

        public long getClickTime() {
            return clickTime;
        }

        public int getStatus() {
            return status;
        }

        public String getClickSource() {
            return clickSource;
        }

        public String getExtra() {
            return extra;
        }

        @Override
        public void a(g output) throws IOException {
            if ((bits & 1) != 0) output.a(1, clickTime);
            if ((bits & 2) != 0) output.b(2, status);
            if ((bits & 4) != 0) output.a(3, clickSource);
            if ((bits & 8) != 0) output.a(4, extra);
            b_3.a(output);
        }

        @Override
        public int d() {
            if (c_2 != -1) return c_2;
            int size = b_3.d();
            if ((bits & 1) != 0) size += g.c(1, clickTime);
            if ((bits & 2) != 0) size += g.d(2, status);
            if ((bits & 4) != 0) size += g.b(3, clickSource);
            if ((bits & 8) != 0) size += g.b(4, extra);
            return c_2 = size;
        }

        @Override
        public Object a(int method, Object arg0, Object arg1) {
            switch (SwitchMaps.methodCases[method - 1]) {
                case 1:
                    return new InstallState();
                case 4:
                    return new Builder();
                case 5: {
                    l.j visitor = (l.j) arg0;
                    InstallState other = (InstallState) arg1;
                    clickTime = visitor.a((bits & 1) != 0, clickTime, (other.bits & 1) != 0, other.clickTime);
                    status = visitor.a((bits & 2) != 0, status, (other.bits & 2) != 0, other.status);
                    clickSource = visitor.a((bits & 4) != 0, clickSource, (other.bits & 4) != 0, other.clickSource);
                    extra = visitor.a((bits & 8) != 0, extra, (other.bits & 8) != 0, other.extra);
                    if (visitor == l.h.a) bits |= other.bits;
                    return this;
                }
                case 6: {
                    f input = (f) arg0;
                    try {
                        for (int tag = input.a(); tag != 0; tag = input.a()) {
                            if (tag == 8) {
                                bits |= 1;
                                clickTime = input.d();
                            } else if (tag == 16) {
                                bits |= 2;
                                status = input.e();
                            } else if (tag == 26) {
                                bits |= 4;
                                clickSource = input.i();
                            } else if (tag == 34) {
                                bits |= 8;
                                extra = input.i();
                            } else if (!a(tag, input)) {
                                break;
                            }
                        }
                    } catch (IOException e) {
                        throw new RuntimeException(e instanceof o ? ((o) e).a(this) : new o(e.getMessage()).a(this));
                    }
                    return defaultInstance;
                }
                case 8:
                    if (parser == null) {
                        synchronized (InstallState.class) {
                            if (parser == null) parser = new l.b(defaultInstance);
                        }
                    }
                    return parser;
                case 3:
                    return null;
                default:
                    return defaultInstance;
            }
        }

        public static final class Builder extends l.a {
            public Builder() {
                super(defaultInstance);
            }

            private InstallState message(int bit) {
                e();
                InstallState m = (InstallState) a_3;
                m.bits |= bit;
                return m;
            }

            public Builder setClickTime(long value) {
                message(1).clickTime = value;
                return this;
            }

            public Builder setStatus(int value) {
                message(2).status = value;
                return this;
            }

            public Builder setClickSource(String value) {
                if (value == null) throw new NullPointerException();
                message(4).clickSource = value;
                return this;
            }

            public Builder setExtra(String value) {
                if (value == null) throw new NullPointerException();
                message(8).extra = value;
                return this;
            }

            @Override
            public InstallState build() {
                return (InstallState) f();
            }
        }
    }
}
