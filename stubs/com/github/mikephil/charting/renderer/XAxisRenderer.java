// Stand-in for MPAndroidChart's XAxisRenderer, written from the app's calls: draws the x axis' grid lines,
// line and labels; each label goes through drawLabel, which subclasses may replace.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer {
    protected final ViewPortHandler mViewPortHandler;
    protected final XAxis mXAxis;
    protected final Transformer mTrans;
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mXAxis = xAxis;
        mTrans = trans;
        mLinePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Draws a line at every entry even when the axis is disabled, unlike MPAndroidChart, which
     * skips grid lines for a disabled axis.
     */
    public void renderGridLines(Canvas c) {
        RectF r = mViewPortHandler.mContentRect;
        mLinePaint.setColor(mXAxis.mGridColor);
        mLinePaint.setStrokeWidth(Utils.convertDpToPixel(mXAxis.mGridLineWidth));
        for (float v : mXAxis.mEntries) {
            float x = mTrans.pixelX(v);
            c.drawLine(x, r.top, x, r.bottom, mLinePaint);
        }
    }

    /** The axis line along the content's bottom and the labels under it. */
    public void renderAxisLabels(Canvas c) {
        RectF r = mViewPortHandler.mContentRect;
        mLinePaint.setColor(mXAxis.mAxisLineColor);
        mLinePaint.setStrokeWidth(Utils.convertDpToPixel(mXAxis.mAxisLineWidth));
        // The axis line is drawn here, whereas MPAndroidChart draws it separately in
        // renderAxisLine.
        c.drawLine(r.left, r.bottom, r.right, r.bottom, mLinePaint);

        mAxisLabelPaint.setTextSize(Utils.convertDpToPixel(mXAxis.getTextSize()));
        mAxisLabelPaint.setColor(mXAxis.mTextColor);
        float y = r.bottom + Utils.convertDpToPixel(mXAxis.mYOffset);
        MPPointF anchor = new MPPointF(0.5f, 0f);
        for (float v : mXAxis.mEntries) {
            String label = mXAxis.mValueFormatter != null
                    ? mXAxis.mValueFormatter.getFormattedValue(v, mXAxis) : String.valueOf(v);
            float x = mTrans.pixelX(v);
            // Every label is clamped inside the content width, whereas MPAndroidChart shifts only
            // the first and last labels.
            if (mXAxis.mAvoidFirstLastClipping) {
                float half = mAxisLabelPaint.measureText(label) / 2f;
                x = Math.max(r.left + half, Math.min(x, r.right - half));
            }
            drawLabel(c, label, x, y, anchor, 0f);
        }
    }

    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        Utils.drawXAxisValue(c, formattedLabel, x, y, mAxisLabelPaint, anchor, angleDegrees);
    }
}
