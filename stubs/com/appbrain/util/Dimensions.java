// Stand-in for the ad SDK's unit conversion.
package com.appbrain.util;

import android.content.res.Resources;

public final class Dimensions {
    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
