package org.zalnovio.mubarometer;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;

// For use in Barometer project - "MuBarometer"
public class Plotter {

    /**
     * Rectangle for a plot drawn with Plotter; the bitmap size is in density-independent units.
     */
    public float mWidth; // Current view width
    public float mHeight; // Current view height
    public float mPlotStartX; // coordinate of X where plot begins
    public float mPlotStartY; // coordinate of Y where plot begins
    public float mPlotEndX;
    public float mPlotEndY;
    public float mMaxValueY; // Y coordinate corresponding to max value
    public float mDeltaX; // X interval between two adjacent values on plot
    public float mMinValue;
    public float mMaxValue;

    public int mYLabelsColor;

    public float[] mValues = null; // source values
    public String[] mLabels;
    public String[] mNoDataWarnings = null;
    public float[] mScaledValues = null; // values scaled to fit on viewport
    public String mYLabelFormat = "%.1f"; // format of values on Y axis

    public static float mYTickSize = 6.0f; // Y axis ticks - multiple of density

    public Paint mAxisPaint;
    public Paint mFillPaint = null;
    public Paint mPlotPaint;
    public Paint mXLabelsPaint;
    public Paint mYLabelsPaint;
    public float mDensity = Resources.getSystem().getDisplayMetrics().density;


    public static class BitmapCanvas {
        public Bitmap bitmap;
        public Canvas canvas;
    }


    /**
     * Width and height are scaled by screen density, so 100 x 50 at density 2.0 gives a 200 x 100
     * pixel bitmap.
     */
    public static BitmapCanvas createBitmapCanvas(int width, int height)
    {
        final float density = Resources.getSystem().getDisplayMetrics().density;

        final BitmapCanvas res = new BitmapCanvas();

        res.bitmap = Bitmap.createBitmap((int) (width * density),
                (int) (height * density), Bitmap.Config.ARGB_8888);
        res.canvas = new Canvas(res.bitmap);
        // DST_IN with a fully transparent source multiplies every pixel's alpha by zero, so the
        // whole bitmap starts transparent.
        res.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.DST_IN);

        return res;
    }


    public Plotter()
    {
        this.mAxisPaint = new Paint();

        this.mPlotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        this.mYLabelsPaint = new Paint(Paint.LINEAR_TEXT_FLAG
                | Paint.ANTI_ALIAS_FLAG);
        this.mYLabelsPaint.setStyle(Paint.Style.FILL);

        this.mXLabelsPaint = new Paint(Paint.LINEAR_TEXT_FLAG
                | Paint.ANTI_ALIAS_FLAG);
        this.mXLabelsPaint.setStyle(Paint.Style.FILL);
    }


    // Set width and height of plot area
    public void setPlotSize(float width, float height)
    {
        // Margins and scaling are recomputed only when the size changes. Because both fields start
        // at 0, a first call with 0 x 0 does nothing.
        if (width != this.mWidth || height != this.mHeight) {
            this.mWidth = width;
            this.mHeight = height;

            // One density unit of margin on the left and two on the right. The end is clamped so
            // the plot width is never negative.
            this.mPlotStartX = this.mDensity;
            this.mPlotEndX = this.mWidth - 2 * this.mDensity;
            if (this.mPlotEndX < this.mPlotStartX)
                this.mPlotEndX = this.mPlotStartX;

            this.mPlotStartY = this.mDensity;

            Rect textSize = new Rect();
            // Label height is measured with the current X label text size, so setLabelsParams
            // should run before the first setPlotSize.
            this.mXLabelsPaint.getTextBounds("00:00", 0, 5, textSize);
            // Space is reserved below the X axis for the labels. For example, height 200, density
            // 2 and text 20 px high gives 200 - 2 - 20 - 6 = 172.
            this.mPlotEndY = this.mHeight - this.mDensity -
                    textSize.height() - (3 * this.mDensity);  // approx text height +
                                                             // 3 density of space

            if (this.mPlotEndY < this.mPlotStartY)
                this.mPlotEndY = this.mPlotStartY;

            // Already-set values are rescaled to the new plot area.
            if (this.mValues != null && this.mValues.length > 0)
                recalcValues();
        }
    }


    // Set the parameters of the graph axis
    // Width - width of axis and ticks
    public void setAxisParams(float width, int color)
    {
        this.mAxisPaint.setStrokeWidth(width * this.mDensity);
        this.mAxisPaint.setColor(color);
    }


    // Set the parameters of graph itself - width and color
    public void setPlotParams(float width, int color)
    {
        this.mPlotPaint.setStrokeWidth(width * this.mDensity);
        this.mPlotPaint.setColor(color);
    }


    // Set values to plot, one value per sample number
    public void setPlotValues(float[] values, String[] labels)
    {
        this.mValues = values;
        this.mLabels = labels;
        // A zero height means no size has been set yet; setPlotSize will scale the values once it
        // is. The values array must not be null.
        if (this.mHeight != 0 && this.mValues.length > 0)
            recalcValues();
    }

    // Set the values to show when no data present on plotter
    // or and its size is low
    public void setNoDataWarnings(String[] warnings)
    {
        this.mNoDataWarnings = warnings;
    }


    // Set labels color and size

    public void setLabelsParams(float size, int xColor, int yColor, String yFormat)
    {
        this.mYLabelsColor = yColor;
        this.mYLabelFormat = yFormat;

        // X labels are one unit smaller than Y labels.
        this.mXLabelsPaint.setTextSize((size - 1) * this.mDensity);
        this.mXLabelsPaint.setColor(xColor);

        this.mYLabelsPaint.setTextSize(size * this.mDensity);
        this.mYLabelsPaint.setColor(this.mYLabelsColor);
    }

    public void disableGraphFill() {
        mFillPaint = null;
    }

    public void setFillColor(int color) {
        mFillPaint = new Paint();
        mFillPaint.setColor(color);
        mFillPaint.setStyle(Paint.Style.FILL);
    }

    // Draw the made plot in specified canvas
    public void drawPlot(Canvas canvas)
    {
        // A line needs at least two points; with fewer, only the warning text is drawn.
        if (this.mValues == null || this.mValues.length < 2)
        {
            drawWarningText(canvas);
            return;
        }
        //  Fill
        if (mFillPaint != null)
            fillPlot(canvas);
        drawAxis(canvas);
        // Max
        canvas.drawLine(mPlotStartX, mMaxValueY, mYTickSize * mDensity, mMaxValueY, mAxisPaint);

        float y0, y1;
        // Top end of the ticks on X axis
        final float yTickTop = mPlotEndY - 3 * mDensity;

        // Each step draws the segment from point i-1 to point i; x is always the X coordinate of
        // point i.
        float x = mPlotStartX + mDeltaX;
        for (int i = 1; i < mScaledValues.length; i++, x+=mDeltaX)
        {
            y0 = mScaledValues[i-1];
            y1 = mScaledValues[i];

            canvas.drawLine(x - mDeltaX, y0, x, y1, mPlotPaint); // Actual graph

            // Tick lines
            canvas.drawLine(x, mPlotEndY, x, yTickTop, mAxisPaint);
        }

        // Labels
        drawLabels(canvas);
    }

    // Draw OX/OY axis
    public final void drawAxis(Canvas canvas)
    {
        // OX
        canvas.drawLine(this.mPlotStartX, this.mPlotEndY, this.mPlotEndX, this.mPlotEndY, this.mAxisPaint);
        // OY
        canvas.drawLine(this.mPlotStartX, this.mPlotStartY, this.mPlotStartX, this.mPlotEndY, this.mAxisPaint);

    }

    // Draw labels on plot
    public final void drawLabels(Canvas canvas)
    {
        Rect yTextSize = new Rect();
        this.mYLabelsPaint.getTextBounds("0", 0, 1, yTextSize);
        // Y labels start one density unit to the right of the Y tick.
        final float yLabelXCoord = (mYTickSize + 1) * this.mDensity;
        final String minStr = String.format(this.mYLabelFormat, this.mMinValue);

        // Baseline is one digit-height below the max line, so the label sits just under it.
        canvas.drawText(String.format(this.mYLabelFormat, this.mMaxValue), yLabelXCoord,
                this.mMaxValueY + yTextSize.height(), this.mYLabelsPaint);

        // Min label sits above the X axis, clear of its stroke by 2 density units.
        canvas.drawText(minStr, yLabelXCoord,
                this.mPlotEndY - this.mAxisPaint.getStrokeWidth() - (2 * this.mDensity), this.mYLabelsPaint);

        if (this.mLabels != null)
        {
            final float xLabelY0 = this.mPlotEndY - 6 * this.mDensity;
            final int last = this.mScaledValues.length - 1;
            Rect labelSize = new Rect();
            this.mXLabelsPaint.getTextBounds("00:00", 0, 5, labelSize);
            // Offset at beginning is needed because of Y labels
            int startIndex = (int)((yLabelXCoord + labelSize.width()) / this.mDeltaX) + 1;
            if (startIndex < 0)
                startIndex = 1;
            float x = this.mPlotStartX + startIndex * this.mDeltaX;
            final int xLabelWidth2 = labelSize.width() / 2; // get half width
            final float y0 = mPlotEndY + 2 * mDensity;
            final float yl = mPlotEndY + mDensity + labelSize.height();
            // The last value never gets a label. An empty label string draws neither tick nor
            // text.
            for (int i = startIndex; i < last; i++, x+=mDeltaX) {
                if (this.mLabels[i].length() > 0) {
                    canvas.drawLine(x, y0, x, xLabelY0, mAxisPaint);
                    // Label is centred horizontally on its tick.
                    canvas.drawText(this.mLabels[i], x - xLabelWidth2, yl, this.mXLabelsPaint);
                }
            }
        }
    }

    // Draw warning text when there is not enough data to plot
    public final void drawWarningText(Canvas canvas)
    {
        // mNoDataWarnings needs three entries: [0] is always shown, [1] when there are no values,
        // [2] when there is exactly one.
        if (mNoDataWarnings == null) return;
        // Restores the Y label color before drawing the warning.
        this.mYLabelsPaint.setColor(this.mYLabelsColor);

        Rect textSize = new Rect();
        final float x = canvas.getWidth() / 2.0f;
        final float y = canvas.getHeight() / 2.0f;

        // FIRST LINE - always
        mYLabelsPaint.getTextBounds(mNoDataWarnings[0], 0, mNoDataWarnings[0].length(),
                textSize);
        // The two lines sit symmetrically above and below the canvas centre.
        canvas.drawText(mNoDataWarnings[0], x - textSize.width() / 2.0f,
                y - textSize.height(), mYLabelsPaint);

        // SECOND OR THIRD LINE - depending on presence of graph items
        int strIndex;
        if (mValues == null || mValues.length == 0)
            strIndex = 1;
        else
            strIndex = 2;
        mYLabelsPaint.getTextBounds(mNoDataWarnings[strIndex], 0, mNoDataWarnings[strIndex].length(),
                textSize);
        canvas.drawText(mNoDataWarnings[strIndex], x - textSize.width() / 2.0f,
                y + textSize.height(), mYLabelsPaint);
    }

    // Fill the area below chart line
    public final void fillPlot(Canvas canvas)
    {
        Path path = new Path();
        path.reset();
        float x = mPlotStartX;

        // The outline runs from the axis under the first point, through every point, and back down
        // to the axis.
        path.moveTo(x, mPlotEndY);
        for (int i = 0; i < mScaledValues.length; i++, x+=mDeltaX) {
            path.lineTo(x, mScaledValues[i]);
        }
        // After the loop, x is one step past the last point, so x - mDeltaX is the last point's X.
        path.lineTo(x - mDeltaX, mPlotEndY);
        path.close();

        canvas.drawPath(path, mFillPaint);
    }


    /**
     * Requires a non-empty mValues. Computes the X spacing, the min and max, and the screen Y of
     * every value.
     */
    public final void recalcValues()
    {
        // For example, a 300 px plot width with 4 values gives points 100 px apart. A single value
        // gives a spacing of 0.
        this.mDeltaX = (this.mValues.length > 1)
                ? (this.mPlotEndX - this.mPlotStartX) / (this.mValues.length - 1) // Interval between values on plot
                : 0;

        this.mMinValue = this.mValues[0];
        this.mMaxValue = this.mValues[0];

        for (float value : this.mValues) {
            if (value < this.mMinValue)
                this.mMinValue = value;

            if (value > this.mMaxValue)
                this.mMaxValue = value;
        }

        // delta is value units per pixel. A flat series gets 1, so every value sits on mPlotEndY.
        float delta = (this.mMaxValue - this.mMinValue) /
                (this.mPlotEndY - this.mPlotStartY); // scale of points
        if (delta == 0)
            delta = 1;

        this.mScaledValues = new float[this.mValues.length];
        for (int i = 0; i < this.mValues.length; i++)
        {
           // mMinValue lands on mPlotEndY; larger values rise by (value - mMinValue) / delta
           // pixels, since screen Y grows downward.
           this.mScaledValues[i] = this.mPlotEndY - ((this.mValues[i] - this.mMinValue) /  delta);
        }

        // Screen Y of the maximum value, used by the max tick and the max label.
        this.mMaxValueY  = this.mPlotEndY - ((this.mMaxValue - this.mMinValue) /  delta);
    }
}
