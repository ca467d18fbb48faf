// Stand-in for the ad SDK's ad fetcher: its response.
package com.appbrain.ads;

public final class AdFetcher {
    public static final class Response {
        public boolean mediated;
        public AdData adData;

        public boolean isMediated() {
            return mediated;
        }

        public AdData getAdData() {
            return adData;
        }
    }
}
