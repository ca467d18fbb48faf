// Stand-in for MPAndroidChart's Highlight, written from the app's calls: the type the marker is
// handed beside the tapped entry; the app reads nothing from it.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
