// Stand-in for the ad SDK's logger: its log levels.
package com.appbrain.logging;

public final class Logger {
    public enum LogLevel {
        UI,
        DEBUG
    }
}
