// Stand-in for MPAndroidChart's LineData, written from the app's calls: the chart's data sets and their
// combined x/y bounds.
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

public class LineData {
    public final List<LineDataSet> mDataSets;
    public float mXMin, mXMax, mYMin, mYMax;
    public int mEntryCount;

    public LineData(LineDataSet... dataSets) {
        mDataSets = Arrays.asList(dataSets);
        notifyDataChanged();
    }

    /** Recomputes the bounds after a data set's values changed. */
    public void notifyDataChanged() {
        mEntryCount = 0;
        mXMin = mYMin = Float.MAX_VALUE;
        mXMax = mYMax = -Float.MAX_VALUE;
        for (LineDataSet set : mDataSets) {
            for (Entry e : set.mValues) {
                mXMin = Math.min(mXMin, e.getX());
                mXMax = Math.max(mXMax, e.getX());
                mYMin = Math.min(mYMin, e.getY());
                mYMax = Math.max(mYMax, e.getY());
            }
            mEntryCount += set.mValues.size();
        }
        if (mEntryCount == 0) {
            mXMin = mXMax = mYMin = mYMax = 0f;
        }
    }
}
