// Stand-in for the ad SDK's failed-request error (RPC calls).
package com.appbrain.error;

public class RequestException extends Exception {
    public RequestException(String message) {
        super(message);
    }
}
