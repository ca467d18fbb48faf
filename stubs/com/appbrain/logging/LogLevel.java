// Stand-in for the ad SDK's log event kinds of the offerwall.
package com.appbrain.logging;

public enum LogLevel {
    OFFERWALL_EVENT
}
