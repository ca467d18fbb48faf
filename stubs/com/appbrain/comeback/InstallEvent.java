// Stand-in for the ad SDK's install-tracking event kind (also written AppEvents.InstallEvent and
// TrackingProto.InstallEvent), the enum of Settings' kind field.
package com.appbrain.comeback;

import com.appbrain.f.n;

public enum InstallEvent implements n.a {
    CLICK(1),
    INSTALL(2),
    UNINSTALL(3),
    CANCELED_CLICK(4),
    FINAL_CHECK(5),
    VALID_URL(6),
    INVALID_URL(7);

    private final int number;

    InstallEvent(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    public static InstallEvent forNumber(int number) {
        for (InstallEvent event : values()) {
            if (event.number == number) {
                return event;
            }
        }
        return null;
    }
}
