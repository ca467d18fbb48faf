// Stand-in for the ad SDK's API client. There is no server: nothing comes back.
package com.appbrain.ads;

import com.appbrain.comeback.Responses.EventResponse;
import com.appbrain.comeback.Settings;

public final class ApiClient {
    private static final ApiClient INSTANCE = new ApiClient();

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    public EventResponse sendAppEvent(Settings event) {
        return null;
    }
}
