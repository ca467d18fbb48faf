/*
 * Captures the screen width and height in density-independent units, together with the density
 * dpi, read from the app's display metrics.
 */
package com.appbrain.ads;

import android.util.DisplayMetrics;

import com.appbrain.util.AppContext;

public final class DisplayInfo {
  public final int height;
  public final int width;
  public final int densityDpi;

  public DisplayInfo(int width, int height, int densityDpi) {
    this.width = width;
    this.height = height;
    this.densityDpi = densityDpi;
  }

  public static DisplayInfo getCurrent() {
    DisplayMetrics m = AppContext.getContext().getResources().getDisplayMetrics();
    // Pixels are divided by the density and truncated. At density 3.0, a 1080 px width gives 360,
    // and 1081 px also gives 360.
    return new DisplayInfo((int) (m.widthPixels / m.density),
        (int) (m.heightPixels / m.density), m.densityDpi);
  }

  public final int getMinDimension() {
    return Math.min(width, height);
  }

  public final int getWidth() {
    return width;
  }

  public final int getHeight() {
    return height;
  }

  public final int getDensityDpi() {
    return densityDpi;
  }
}
