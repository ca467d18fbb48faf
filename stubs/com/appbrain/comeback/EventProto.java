// Stand-in for the ad SDK's tracked SDK event types.
package com.appbrain.comeback;

public final class EventProto {
    public enum EventType {
        REFERRER_DEP_PRESENT,
        REFERRER_DEP_NOT_PRESENT
    }
}
