// Stand-in for the ad SDK's banner factory base: a banner is a view and its analytics string.
package com.appbrain.ads;

import android.view.View;

public abstract class BannerFactoryBase {
    public static final class SizeKind {
        public static final int NONE = 0;
        public static final int NORMAL = 1;
        public static final int WIDE = 2;
    }

    public static final class Banner {
        public final View view;
        public final String analytics;

        public Banner(View view, String analytics) {
            this.view = view;
            this.analytics = analytics;
        }
    }

    public abstract Banner createBanner(int width, int height);

    /** NONE without room, else NORMAL; the stand-in has no separate wide size. */
    public static int sizeCode(int width, int height) {
        return width <= 0 || height <= 0 ? SizeKind.NONE : SizeKind.NORMAL;
    }
}
