// Stand-in for the ad SDK's fetched data of one ad.
package com.appbrain.ads;

public final class AdData {
    public String title;
    public String description;
    public String buttonText;
    public String imageUrl;
    public String baseUrl;
    public String packageName;
    public String trackUrl;
    public String trackingData;
    public boolean isLocalRecommendation;
    public int adNetwork;
}
