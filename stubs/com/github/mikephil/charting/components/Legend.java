// Stand-in for MPAndroidChart's Legend, written from the app's calls: one colour box and label per data set,
// in a row at the top right, inside the content area or above it.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class Legend {
    public enum LegendVerticalAlignment { TOP }

    public enum LegendHorizontalAlignment { RIGHT }

    public enum LegendOrientation { HORIZONTAL }

    public LegendVerticalAlignment mVerticalAlignment = LegendVerticalAlignment.TOP;
    public LegendHorizontalAlignment mHorizontalAlignment = LegendHorizontalAlignment.RIGHT;
    public LegendOrientation mOrientation = LegendOrientation.HORIZONTAL;
    public boolean mDrawInside = false;
    public int mTextColor = Color.BLACK;

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        mVerticalAlignment = alignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        mHorizontalAlignment = alignment;
    }

    public void setOrientation(LegendOrientation orientation) {
        mOrientation = orientation;
    }

    public void setDrawInside(boolean drawInside) {
        mDrawInside = drawInside;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }
}
