// Stand-in for the ad SDK's encoder of offerwall events: it leaves the event as it is.
package com.appbrain.request;

import com.appbrain.messages.AdResponse;

public final class Encoder {
    public Encoder(EncoderSettings settings) {
    }

    public void process(AdResponse.Builder event) {
    }
}
