// Stand-in for the ad SDK's ad placement id.
package com.appbrain;

import java.io.Serializable;

public final class AdId implements Serializable {
    private final int index;

    public AdId(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
