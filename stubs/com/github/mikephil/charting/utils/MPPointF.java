// Stand-in for MPAndroidChart's MPPointF, written from the app's calls: a point, also used as a text anchor
// (fractions of the text's width and height).
package com.github.mikephil.charting.utils;

public class MPPointF {
    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
