// Stand-in for MPAndroidChart's XAxis, written from the app's calls: the x axis below the content, with labels
// from its value formatter.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM }

    public XAxisPosition mPosition = XAxisPosition.BOTTOM;
    public boolean mAvoidFirstLastClipping = false;
    public IAxisValueFormatter mValueFormatter;
    /** Gap between the content and the labels, dp. */
    public float mYOffset = 4f;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    /** When set, the outermost labels are moved inside the content width instead of centred on their value. */
    public void setAvoidFirstLastClipping(boolean enabled) {
        mAvoidFirstLastClipping = enabled;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }
}
