// Stand-in for the ad SDK's result callback.
package com.appbrain.util;

public interface Callback {
    void onResult(Object result);
}
