// Stand-in for the ad SDK's ad layouts: one plain layout for every ad type, title and description in a
// line that takes the click.
package com.appbrain.ads;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public final class AdLayouts {
    public static final class SizeInfo {
    }

    public static final class TextContent {
        public final String title;
        public final String description;
        public final String buttonText;
        public final View.OnClickListener onClickListener;

        public TextContent(String title, String description, String buttonText,
                View.OnClickListener onClickListener) {
            this.title = title;
            this.description = description;
            this.buttonText = buttonText;
            this.onClickListener = onClickListener;
        }
    }

    public static final class ViewParams {
        public final TextContent content;
        public final String imageUrl;
        public final SizeInfo size;
        public final int maxWidth;
        public final int maxHeight;

        public ViewParams(TextContent content, String imageUrl, SizeInfo size, int maxWidth, int maxHeight) {
            this.content = content;
            this.imageUrl = imageUrl;
            this.size = size;
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
        }
    }

    public static final class Layout {
        public boolean supportsSizes() {
            return false;
        }

        public View createView(Context context, ViewParams params) {
            TextView view = new TextView(context);
            view.setText(params.content.title + " - " + params.content.description);
            view.setOnClickListener(params.content.onClickListener);
            return view;
        }
    }

    public static final Layout compactLayout = new Layout();
    public static final SizeInfo[] sizes = {new SizeInfo()};

    public static boolean needsImage(int adType) {
        return false;
    }

    public static int getDefaultType(boolean promo) {
        return 0;
    }

    public static Layout getLayout(int adType) {
        return compactLayout;
    }
}
