// Stand-in for MPAndroidChart's AxisBase, written from the app's calls: what the x and y axes share, and the
// label positions the chart computes from the visible range. Sizes and widths are in dp.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class AxisBase {
    public boolean mEnabled = true;
    public float mTextSize = 10f;
    public int mTextColor = Color.BLACK;
    public float mAxisLineWidth = 1f;
    public int mAxisLineColor = Color.GRAY;
    public float mGridLineWidth = 1f;
    public int mGridColor = Color.LTGRAY;
    public int mLabelCount = 6;
    public float mGranularity = 0f;
    public boolean mCustomAxisMin, mCustomAxisMax;
    public float mAxisMinimum, mAxisMaximum;
    /** Label positions from computeEntries, and the decimals their step needs. */
    public float[] mEntries = new float[0];
    public int mDecimals;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void setTextSize(float size) {
        mTextSize = size;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public void setAxisLineWidth(float width) {
        mAxisLineWidth = width;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public void setGridLineWidth(float width) {
        mGridLineWidth = width;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    /** At most this many labels are placed. */
    public void setLabelCount(int count) {
        mLabelCount = count;
    }

    /** The smallest step between labels. */
    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }

    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mAxisMinimum = min;
    }

    public void resetAxisMinimum() {
        mCustomAxisMin = false;
    }

    public void setAxisMaximum(float max) {
        mCustomAxisMax = true;
        mAxisMaximum = max;
    }

    public void resetAxisMaximum() {
        mCustomAxisMax = false;
    }

    /** Places labels on multiples of a rounded step (one significant digit) between min and max. */
    public void computeEntries(float min, float max) {
        double range = (double) max - min;
        if (!(range > 0)) {
            mEntries = new float[] { min };
            mDecimals = 0;
            return;
        }
        double raw = range / (Math.max(2, mLabelCount) - 1);
        double mag = Math.pow(10, Math.floor(Math.log10(raw)));
        double step = Math.max(Math.ceil(raw / mag - 1e-9) * mag, mGranularity);
        double first = Math.ceil(min / step) * step;
        int n = Math.max(0, (int) Math.floor((max - first) / step + 1e-6) + 1);
        mEntries = new float[n];
        for (int i = 0; i < n; i++) {
            mEntries[i] = (float) (first + i * step);
        }
        mDecimals = step >= 1 ? 0 : (int) Math.ceil(-Math.log10(step) - 1e-6);
    }
}
