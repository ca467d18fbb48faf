/*
 * Adapts an ad-fetch callback: it casts each result to AdFetcher.Response, turns it into an ad
 * with ViewAd.create, and passes that ad to the wrapped callback, which may receive null.
 */
package com.appbrain.ads;

import android.content.Context;

import com.appbrain.util.Callback;

public final class ViewAdCallback implements Callback {
    public final Callback callback;
    public final Context context;
    public final AdRequest request;

    public ViewAdCallback(Callback callback, Context context, AdRequest request) {
        this.callback = callback;
        this.context = context;
        this.request = request;
    }

    @Override
    public final void onResult(Object adResponse) {
        callback.onResult(ViewAd.create(context, request, (AdFetcher.Response) adResponse));
    }
}
