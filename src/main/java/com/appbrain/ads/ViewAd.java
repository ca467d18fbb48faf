/*
 * Turns an ad fetch response into a displayable ad, and builds its view on demand. create returns
 * null when there is no response or no ad data, and hands mediated responses to MediatedAd.
 * createView chooses a layout from the space it is given and encodes the size index, ad type and
 * placement into a tracking URL. Clicks open the tracking URL through Lookup and notify the
 * request.
 */
package com.appbrain.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.appbrain.util.ImageUrls;
import com.appbrain.util.Scheduler;

public final class ViewAd extends Ad {
    public final Context context;
    public final int adType;
    public final AdRequest request;
    public final AdData adData;
    public final int sizeIndex;
    public final AdLayouts.Layout layout;
    public final boolean sizeSpecified;

    public ViewAd(Context context, int adType, int sizeIndex, AdLayouts.Layout layout, AdRequest request, AdData adData, boolean sizeSpecified) {
        this.context = context;
        this.adType = adType;
        this.sizeIndex = sizeIndex;
        this.layout = layout;
        this.request = request;
        this.adData = adData;
        this.sizeSpecified = sizeSpecified;
    }

    public static Ad create(Context context, AdRequest request, AdFetcher.Response response) {
        if (response == null) {
            return null;
        }
        if (response.isMediated()) {
            return MediatedAd.create(context, request, response);
        }
        AdData adData = response.getAdData();
        if (adData == null) {
            return null;
        }
        AdLayouts.Layout layout = request.getLayout();
        int adType;
        boolean sizeSpecified;
        // A layout set on the request fixes type 10 and marks the size as specified, so createView
        // always uses the full layout.
        if (layout != null) {
            adType = 10;
            sizeSpecified = true;
        } else {
            adType = request.getAdType();
            boolean promo = !TextUtils.isEmpty(adData.imageUrl);
            // Falls back to the default type when the type is outside 0..3, or needs an image the
            // ad lacks; for example, type 5 falls back, and so does an image-requiring type when
            // imageUrl is empty.
            if (adType < 0 || adType >= 4 || (!promo && AdLayouts.needsImage(adType))) {
                adType = AdLayouts.getDefaultType(promo);
            }
            layout = AdLayouts.getLayout(adType);
            sizeSpecified = false;
        }
        // The request's size index is used only when the layout supports sizes; otherwise index 0
        // is used.
        int sizeIndex = layout.supportsSizes() ? request.getSizeIndex() : 0;
        return new ViewAd(context, adType, sizeIndex, layout, request, adData, sizeSpecified);
    }

    @Override
    public final Ad.Result createView(int maxWidth, int maxHeight) {
        // A specified size skips the size check, so NONE and COMPACT can only occur when the
        // layout was chosen here.
        int sizeCase = sizeSpecified ? Ad.SizeCase.FULL : Ad.getSizeCase(maxWidth, maxHeight);
        int adType;
        AdLayouts.Layout layout;
        switch (sizeCase) {
            case Ad.SizeCase.NONE:
                // Don't display ad
                return null;
            case Ad.SizeCase.COMPACT:
                adType = 7;
                layout = AdLayouts.compactLayout;
                break;
            default:
                adType = this.adType;
                layout = this.layout;
                break;
        }
        AdLayouts.SizeInfo sizeInfo = AdLayouts.sizes[sizeIndex];
        AdUrls.Builder url = new AdUrls.Builder();
        // For example, sizeIndex 2 and adType 7 give 2 + 4096 + 7000 = 11098.
        url.setType(sizeIndex + 4096 + adType * 1000);
        // Placement and options go into the URL only when the request has a placement.
        if (request.getPlacement() != null) {
            url.setPlacement(request.getPlacement().getIndex());
            url.setOptions(AdUtils.encodeOptions(request.getOptions()));
        }
        final String adUrl = adData.baseUrl + url.toString();
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The activity is looked up from the context when the click happens, not when the
                // view is built.
                Activity activity = Scheduler.getActivity(context);
                reportShown(activity, adData.packageName, adData.trackUrl, adData.isLocalRecommendation, adData.trackingData, adData.adNetwork, adUrl);
                request.onAdClicked();
            }
        };
        AdLayouts.TextContent textContent = new AdLayouts.TextContent(adData.title, adData.description, adData.buttonText, onClickListener);
        String img = ImageUrls.resize(adData.imageUrl, maxHeight, ImageUrls.Size.HEIGHT);
        // A relative image path starting with "/" is prefixed with the server URL.
        if (img.startsWith("/")) {
            img = ServerConfig.serverUrl + img;
        }
        AdLayouts.ViewParams viewParams = new AdLayouts.ViewParams(textContent, img, sizeInfo, maxWidth, maxHeight);
        View v = layout.createView(context, viewParams);
        return new Ad.Result(v, adUrl);
    }

    /**
     * Opens the tracking URL through Lookup with the click details; local recommendations are also
     * logged through AppEventSender.
     */
    public static void reportShown(Activity activity, String packageName, String trackUrl, boolean isLocalRecommendation, String trackingData, int adNetwork, String fromUrl) {
        Lookup.open(activity, trackUrl, new Lookup.ClickInfo(isLocalRecommendation, packageName, fromUrl, trackingData, adNetwork));
        if (isLocalRecommendation) {
            AppEventSender.getInstance().logSendEvent(packageName, fromUrl, trackingData);
        }
    }
}
