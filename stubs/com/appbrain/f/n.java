// Shrunk protobuf runtime handing on to protobuf-javalite: repeated-field lists and enum types.
package com.appbrain.f;

import java.util.ArrayList;
import java.util.List;

public final class n {
    /** A protocol-buffer enum. */
    public interface a {
    }

    /** A map from numbers to the values of an enum. */
    public interface b {
    }

    /** A repeated field: a() tells whether it may still change, b() freezes it. */
    public interface e extends List<Object> {
        boolean a();

        void b();
    }

    static final class ProtoList extends ArrayList<Object> implements e {
        private boolean modifiable = true;

        @Override
        public boolean a() {
            return modifiable;
        }

        @Override
        public void b() {
            modifiable = false;
        }
    }
}
