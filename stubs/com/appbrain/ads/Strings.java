// Stand-in for the ad SDK's hidden texts: gives back only the text's number, as "#25".
package com.appbrain.ads;

public final class Strings {
    public static String get(int id, String language) {
        return "#" + id;
    }
}
