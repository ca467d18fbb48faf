// Stand-in for MPAndroidChart's LineDataSet, written from the app's calls: the entries of one line, its legend
// label and how it is drawn. Sizes and widths are in dp.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet {
    public List<Entry> mValues;
    public final String mLabel;
    public int mColor = Color.rgb(64, 128, 200);
    public float mLineWidth = 1f;
    public float mValueTextSize = 10f;
    public int mValueTextColor = Color.BLACK;
    public boolean mDrawCircles = true;
    public boolean mDrawCircleHole = true;
    public boolean mDrawFilled = false;
    public boolean mDrawValues = true;
    public Drawable mFillDrawable;
    public int mFillColor = mColor;

    public LineDataSet(List<Entry> values, String label) {
        setValues(values);
        mLabel = label;
    }

    /** The owning LineData needs notifyDataChanged() afterwards. */
    public void setValues(List<Entry> values) {
        mValues = values != null ? values : new ArrayList<Entry>();
    }

    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public void setDrawCircles(boolean enabled) {
        mDrawCircles = enabled;
    }

    public void setDrawCircleHole(boolean enabled) {
        mDrawCircleHole = enabled;
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    /** Takes precedence over the fill color. */
    public void setFillDrawable(Drawable drawable) {
        mFillDrawable = drawable;
    }

    public void setFillColor(int color) {
        mFillColor = color;
        mFillDrawable = null;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }
}
