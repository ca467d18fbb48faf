// Stand-in for the ad SDK's image URL sizing: images are taken at the size they are served in.
package com.appbrain.util;

public final class ImageUrls {
    public enum Size {
        HEIGHT
    }

    public static String resize(String url, int size, Size dimension) {
        return url == null ? "" : url;
    }
}
