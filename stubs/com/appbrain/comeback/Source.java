// Stand-in for the ad SDK's enum of places an ad is shown from.
package com.appbrain.comeback;

public enum Source {
    UNKNOWN_SOURCE,
    BANNER,
    DIRECT,
    SKIPPED_INTERSTITIAL,
    USER_COMEBACK_INTERSTITIAL_EVENT,
    ACTIVITY_STARTED_INTERSTITIAL_EVENT,
    NO_PLAY_STORE;

    public int getNumber() {
        return ordinal();
    }

    /** UNKNOWN_SOURCE for a number no source has. */
    public static Source fromNumber(int number) {
        return number >= 0 && number < values().length ? values()[number] : UNKNOWN_SOURCE;
    }
}
