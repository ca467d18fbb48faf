/*
 * Maps the "theme" string preference to an index that selects the activity theme, the dialog
 * theme, a notification palette and a graph palette. Each accessor catches any exception,
 * including an index outside the arrays, and falls back to the first entry. themeIndex defaults to
 * 2 when the preference is missing.
 */
package org.zalnovio.mubarometer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import org.zalnovio.mubarometer.pro.R;
import org.zalnovio.xbalib.XBAUtility;

public class ThemeManager {
    public static class NotificationPalette {
        public int backgroundColor;
        public int textColor;
        public int timestampColor;
        public int plotColor;
        public boolean isDark;

        public NotificationPalette(int backgroundColor, int textColor, int timestampColor, int plotColor, boolean isDark) {
            this.backgroundColor = backgroundColor;
            this.textColor = textColor;
            this.timestampColor = timestampColor;
            this.plotColor = plotColor;
            this.isDark = isDark;
        }
    }

    /**
     * These two arrays are parallel by theme index 0 to 2, so a new theme needs an entry in both.
     */
    public static final int[] sThemeIds = {R.style.LightWoodTheme, R.style.DarkWoodTheme, R.style.DarkSimpleTheme};
    public static final int[] sThemeDialogIds = {R.style.LightWoodNoTitleDialog, R.style.DarkWoodNoTitleDialog, R.style.DarkSimpleNoTitleDialog};

    /**
     * Entry 0 is the light palette and entry 1 the dark one; notificationPalette picks between
     * them.
     */
    public static final NotificationPalette[] sNotificationPalette = {
        new NotificationPalette(Color.WHITE, Color.BLACK, 0xFF0000AA, 0xFF444444, false),
        new NotificationPalette(0xFF303030, Color.WHITE, 0xFF7777FF, 0xFFCCCCCC, true)
    };

    public static class GraphPalette {
        public int mAxisColor;
        public int mGridColor;
        public int mBgColor;

        public boolean mIsSimpleBackground;

        public GraphPalette(int axis, int grid, int bg, boolean simpleBackground) {
            mAxisColor = axis;
            mGridColor = grid;
            mBgColor = bg;

            mIsSimpleBackground = simpleBackground;
        }
    }

    /**
     * Entry 1 is chosen only for theme index 2; every other index uses entry 0.
     */
    public static final GraphPalette[] sGraphPalette = {
        new GraphPalette(Color.BLACK, Color.DKGRAY, Color.BLACK, false),
        new GraphPalette(Color.LTGRAY, Color.GRAY, Color.BLACK, true)
    };

    public static int themeId(Context cxt, SharedPreferences preferences) {
        try {
            int idx = themeIndex(preferences);
            // An index outside 0 to 2 throws ArrayIndexOutOfBoundsException, which is logged, and
            // the first theme is returned.
            return sThemeIds[idx];
        } catch (Exception ex) {
            XBAUtility.logException(cxt, ex);
        }

        return sThemeIds[0];
    }

    public static int themeDialogId(SharedPreferences preferences) {
        try {
            int idx = themeIndex(preferences);
            return sThemeDialogIds[idx];
        } catch (Exception ex) {
        }

        return sThemeDialogIds[0];
    }

    public static boolean isDarkSimpleTheme(SharedPreferences preferences) {
        try {
            int idx = themeIndex(preferences);
            return idx == 2;
        } catch (Exception ex) {
        }

        return false;
    }

    public static NotificationPalette notificationPalette(SharedPreferences preferences) {
        try {
            int idx = 0;
            // When "useThemeForPlot" is false, the light palette is always used. Otherwise index 0
            // gives light, and any other index gives dark, so theme "1" and even -1 both select
            // the dark palette.
            boolean isSyncColor = preferences.getBoolean("useThemeForPlot",true);
            if( isSyncColor ) {
                idx = ThemeManager.themeIndex(preferences);
            }

            return sNotificationPalette[idx == 0 ? 0 : 1];
        } catch (Exception ex) {
        }

        return sNotificationPalette[0];
    }

    public static GraphPalette graphPalette(SharedPreferences preferences) {
        try {
            int idx = themeIndex(preferences);

            return sGraphPalette[idx == 2 ? 1 : 0];
        } catch (Exception ex) {
        }

        return sGraphPalette[0];
    }

    public static int themeIndex(SharedPreferences preferences) {
        // A missing preference reads as "2", and XBAUtility.parseInt receives 2 as its fallback.
        String str = preferences.getString("theme", "2");

        int idx = XBAUtility.parseInt(str, 2);

        return idx;
    }
}
