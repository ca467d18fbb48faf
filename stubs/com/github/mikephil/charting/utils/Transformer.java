// Stand-in for MPAndroidChart's Transformer, written from the app's calls: maps x/y values to pixels of the
// content area for the visible ranges the chart prepares.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class Transformer {
    private final ViewPortHandler mViewPortHandler;
    private float mXMin, mXRange = 1f, mYMin, mYRange = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    public void prepare(float xMin, float xMax, float yMin, float yMax) {
        mXMin = xMin;
        mXRange = xMax - xMin;
        mYMin = yMin;
        mYRange = yMax - yMin;
    }

    public float pixelX(float x) {
        RectF r = mViewPortHandler.mContentRect;
        return r.left + (x - mXMin) / mXRange * r.width();
    }

    public float pixelY(float y) {
        RectF r = mViewPortHandler.mContentRect;
        return r.bottom - (y - mYMin) / mYRange * r.height();
    }
}
