// Stand-in for MPAndroidChart's YAxis, written from the app's calls: a value axis; the chart draws the left one.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT }
}
