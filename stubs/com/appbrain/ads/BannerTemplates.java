// Stand-in for the ad SDK's banner templates: one plain template, a text line that takes the click.
package com.appbrain.ads;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.Collections;

public final class BannerTemplates {
    public static final class Layout {
    }

    public static final class Info {
        public final String callToAction;
        public final String promotion;
        public final Layout layout;
        public final int width;
        public final int height;
        public final View.OnClickListener onClickListener;

        public Info(String callToAction, String promotion, Layout layout, int width, int height,
                View.OnClickListener onClickListener) {
            this.callToAction = callToAction;
            this.promotion = promotion;
            this.layout = layout;
            this.width = width;
            this.height = height;
            this.onClickListener = onClickListener;
        }
    }

    public static class Template {
        public View create(Context context, Info info) {
            TextView view = new TextView(context);
            view.setText(info.promotion + " " + info.callToAction);
            view.setOnClickListener(info.onClickListener);
            return view;
        }
    }

    public static final Template WIDE = new Template();
    public static final Template[] templates = Collections.nCopies(8, WIDE).toArray(new Template[0]);
    public static final Layout[] layouts = Collections.nCopies(16, new Layout()).toArray(new Layout[0]);
}
