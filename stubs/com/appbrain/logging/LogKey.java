// Stand-in for the ad SDK's log value keys.
package com.appbrain.logging;

public enum LogKey {
    TIME
}
