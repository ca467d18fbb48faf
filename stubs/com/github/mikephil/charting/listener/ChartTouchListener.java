// Stand-in for MPAndroidChart's ChartTouchListener, written from the app's calls: names the gestures the chart
// reports to its OnChartGestureListener.
package com.github.mikephil.charting.listener;

public abstract class ChartTouchListener {
    public enum ChartGesture { NONE, DRAG, X_ZOOM, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING }
}
