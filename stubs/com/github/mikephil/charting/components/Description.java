// Stand-in for MPAndroidChart's Description, written from the app's calls: a text the chart draws at its
// bottom right while enabled.
package com.github.mikephil.charting.components;

public class Description {
    public boolean mEnabled = true;
    public String mText = "";

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
