// Stand-in for the ad SDK's failed-request error (RPC, config and stats calls).
package com.appbrain.errors;

public class RequestException extends Exception {
    public RequestException(String message) {
        super(message);
    }
}
