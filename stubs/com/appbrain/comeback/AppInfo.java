// Stand-in for the ad SDK's app-info message (also written AppInfoProto.AppInfo): session times as
// int64 fields 1 to 3, on the shrunk protobuf runtime.
package com.appbrain.comeback;

import com.appbrain.f.f;
import com.appbrain.f.g;
import com.appbrain.f.l;
import com.appbrain.f.o;
import com.appbrain.f.u;

import java.io.IOException;

public final class AppInfo extends l {
    public static final AppInfo defaultInstance = new AppInfo();
    public static volatile u parser;

    static {
        defaultInstance.n();
    }

    public int bits;
    public long sessionStartTime;
    public long foregroundTime;
    public long totalTime;

    public static AppInfo getDefaultInstance() {
        return defaultInstance;
    }

    public static u parser() {
        return defaultInstance.l();
    }

    public static AppInfoBuilder newBuilder() {
        return (AppInfoBuilder) defaultInstance.p();
    }

    @Override
    public void a(g output) throws IOException {
        if ((bits & 1) != 0) output.a(1, sessionStartTime);
        if ((bits & 2) != 0) output.a(2, foregroundTime);
        if ((bits & 4) != 0) output.a(3, totalTime);
        b_3.a(output);
    }

    @Override
    public int d() {
        if (c_2 != -1) return c_2;
        int size = b_3.d();
        if ((bits & 1) != 0) size += g.c(1, sessionStartTime);
        if ((bits & 2) != 0) size += g.c(2, foregroundTime);
        if ((bits & 4) != 0) size += g.c(3, totalTime);
        return c_2 = size;
    }

    @Override
    public Object a(int method, Object arg0, Object arg1) {
        switch (SwitchMaps.methodCases[method - 1]) {
            case 1:
                return new AppInfo();
            case 4:
                return new AppInfoBuilder();
            case 5: {
                l.j visitor = (l.j) arg0;
                AppInfo other = (AppInfo) arg1;
                sessionStartTime = visitor.a((bits & 1) != 0, sessionStartTime, (other.bits & 1) != 0, other.sessionStartTime);
                foregroundTime = visitor.a((bits & 2) != 0, foregroundTime, (other.bits & 2) != 0, other.foregroundTime);
                totalTime = visitor.a((bits & 4) != 0, totalTime, (other.bits & 4) != 0, other.totalTime);
                if (visitor == l.h.a) bits |= other.bits;
                return this;
            }
            case 6: {
                f input = (f) arg0;
                try {
                    for (int tag = input.a(); tag != 0; tag = input.a()) {
                        if (tag == 8) {
                            bits |= 1;
                            sessionStartTime = input.d();
                        } else if (tag == 16) {
                            bits |= 2;
                            foregroundTime = input.d();
                        } else if (tag == 24) {
                            bits |= 4;
                            totalTime = input.d();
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
                    synchronized (AppInfo.class) {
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

    public static final class AppInfoBuilder extends l.a {
        public AppInfoBuilder() {
            super(defaultInstance);
        }

        private AppInfo message(int bit) {
            e();
            AppInfo m = (AppInfo) a_3;
            m.bits |= bit;
            return m;
        }

        public AppInfoBuilder setSessionStartTime(long value) {
            message(1).sessionStartTime = value;
            return this;
        }

        public AppInfoBuilder setForegroundTime(long value) {
            message(2).foregroundTime = value;
            return this;
        }

        public AppInfoBuilder setTotalTime(long value) {
            message(4).totalTime = value;
            return this;
        }
    }
}
