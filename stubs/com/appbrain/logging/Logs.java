// Stand-in for the ad SDK's logs: their log levels.
package com.appbrain.logging;

public final class Logs {
    public enum LogLevel {
        SDK_EVENT
    }
}
