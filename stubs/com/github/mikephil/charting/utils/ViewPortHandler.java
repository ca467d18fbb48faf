// Stand-in for MPAndroidChart's ViewPortHandler, written from the app's calls: the chart's content area,
// laid out by the chart on each draw.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    public final RectF mContentRect = new RectF();
}
