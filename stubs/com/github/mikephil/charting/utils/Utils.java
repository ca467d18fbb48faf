// Stand-in for MPAndroidChart's Utils, written from the app's calls: dp conversion and anchored axis text.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class Utils {
    private Utils() { }

    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /** Draws text so that the anchor point (fractions of its width and height) falls on (x, y). */
    public static void drawXAxisValue(Canvas c, String text, float x, float y, Paint paint, MPPointF anchor,
                                      float angleDegrees) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        Paint.Align align = paint.getTextAlign();
        paint.setTextAlign(Paint.Align.LEFT);
        int save = c.save();
        if (angleDegrees != 0f) {
            c.rotate(angleDegrees, x, y);
        }
        c.drawText(text, x - paint.measureText(text) * anchor.x, y - (fm.descent - fm.ascent) * anchor.y - fm.ascent, paint);
        c.restoreToCount(save);
        paint.setTextAlign(align);
    }
}
