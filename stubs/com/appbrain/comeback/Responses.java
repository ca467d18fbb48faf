// Stand-in for the ad SDK's server responses: the answer to a sent app event.
package com.appbrain.comeback;

public final class Responses {
    public static final class EventResponse {
    }
}
