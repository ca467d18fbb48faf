// Stand-in for the ad SDK's encoder settings; it has none.
package com.appbrain.request;

public final class EncoderSettings {
}
