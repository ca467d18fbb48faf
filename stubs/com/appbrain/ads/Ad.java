// Stand-in for the ad SDK's ad base: an ad makes its view for the space it is given.
package com.appbrain.ads;

import android.view.View;

public abstract class Ad {
    public static final class SizeCase {
        public static final int NONE = 0;
        public static final int COMPACT = 1;
        public static final int FULL = 2;
    }

    public static final class Result {
        public final View view;
        public final String url;

        public Result(View view, String url) {
            this.view = view;
            this.url = url;
        }
    }

    public abstract Result createView(int maxWidth, int maxHeight);

    /** NONE without room, else FULL; the stand-in has no compact size. */
    public static int getSizeCase(int maxWidth, int maxHeight) {
        return maxWidth <= 0 || maxHeight <= 0 ? SizeCase.NONE : SizeCase.FULL;
    }
}
