// Stand-in for MPAndroidChart's LineChart, written from the app's calls: a View drawing LineData as lines over
// a left value axis and an x axis, with legend and marker. A tap highlights the nearest entry, a pinch zooms
// the x range and a drag then moves it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.Locale;

public class LineChart extends View {
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final Transformer mTransformer = new Transformer(mViewPortHandler);
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis(); // holds settings only; the chart draws the left axis
    private final Legend mLegend = new Legend();
    private final Description mDescription = new Description();
    private XAxisRenderer mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mTransformer);
    private LineData mData;
    /**
     * MPAndroidChart's default text here is "No chart data available."; this stub uses a shorter
     * one.
     */
    private String mNoDataText = "No chart data";
    private float mExtraBottomOffset; // dp
    private MarkerView mMarker;
    private OnChartGestureListener mGestureListener;
    private Entry mHighlighted;
    /** The visible x range is 1/mZoom of the data's, starting at fraction mPos of it. */
    private float mZoom = 1f, mPos = 0f;
    private float mYMin, mYMax;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector mGestures;
    private final ScaleGestureDetector mScaleGestures;
    private MotionEvent mEvent;
    private ChartGesture mLastGesture = ChartGesture.NONE;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                mLastGesture = ChartGesture.SINGLE_TAP;
                highlightAt(e.getX(), e.getY());
                if (mGestureListener != null) mGestureListener.onChartSingleTapped(e);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap here is only recorded and reported. MPAndroidChart, with double-tap
                // zoom left on as it is by default, also zooms in around the tapped point.
                mLastGesture = ChartGesture.DOUBLE_TAP;
                if (mGestureListener != null) mGestureListener.onChartDoubleTapped(e);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                mLastGesture = ChartGesture.LONG_PRESS;
                if (mGestureListener != null) mGestureListener.onChartLongPressed(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dX, float dY) {
                RectF r = mViewPortHandler.mContentRect;
                if (mScaleGestures.isInProgress() || mZoom <= 1f || r.width() <= 0) return false;
                mLastGesture = ChartGesture.DRAG;
                mPos = Math.max(0f, Math.min(mPos + dX / r.width() / mZoom, 1f - 1f / mZoom));
                if (mGestureListener != null) mGestureListener.onChartTranslate(e2, -dX, -dY);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling here is only recorded and reported. MPAndroidChart, with its default
                // drag deceleration, keeps a zoomed chart moving after the finger lifts.
                mLastGesture = ChartGesture.FLING;
                if (mGestureListener != null) mGestureListener.onChartFling(e1, e2, velocityX, velocityY);
                return true;
            }
        });
        mScaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                RectF r = mViewPortHandler.mContentRect;
                if (r.width() <= 0) return false;
                float old = mZoom;
                // The data under the focus stays under it.
                float focus = Math.max(0f, Math.min((d.getFocusX() - r.left) / r.width(), 1f));
                float focusPos = mPos + focus / old;
                // Only the x range is zoomed, and the y factor passed to the listener is always 1.
                // MPAndroidChart by default can also scale y with a pinch.
                mZoom = Math.max(1f, Math.min(old * d.getScaleFactor(), maxZoom()));
                mPos = Math.max(0f, Math.min(focusPos - focus / mZoom, 1f - 1f / mZoom));
                mLastGesture = ChartGesture.X_ZOOM;
                if (mGestureListener != null && mZoom != old) mGestureListener.onChartScale(mEvent, mZoom / old, 1f);
                invalidate();
                return true;
            }
        });
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        // The axis argument is ignored, and one transformer serves both y axes. MPAndroidChart
        // keeps one transformer for each y axis and returns the one that matches.
        return mTransformer;
    }

    public void setXAxisRenderer(XAxisRenderer renderer) {
        mXAxisRenderer = renderer;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
        invalidate();
    }

    /** dp added under the x labels. */
    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = offset;
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        mGestureListener = listener;
    }

    /** Keeps the zoom; fitScreen resets it. */
    public void setData(LineData data) {
        mData = data;
        notifyDataSetChanged();
        invalidate();
    }

    /** Resets the zoom. */
    public void fitScreen() {
        mZoom = 1f;
        mPos = 0f;
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    /** Applies changed data bounds and axis settings; drops a highlight whose entry is gone. */
    public void notifyDataSetChanged() {
        if (mData == null) return;
        boolean found = false;
        for (LineDataSet set : mData.mDataSets) {
            found |= mHighlighted != null && set.mValues.contains(mHighlighted);
        }
        if (!found) {
            mHighlighted = null;
        }
        mZoom = Math.min(mZoom, maxZoom());
        mPos = Math.min(mPos, 1f - 1f / mZoom);
        float space = mData.mYMax > mData.mYMin ? (mData.mYMax - mData.mYMin) * 0.1f : 1f;
        mYMin = mAxisLeft.mCustomAxisMin ? mAxisLeft.mAxisMinimum : mData.mYMin - space;
        mYMax = mAxisLeft.mCustomAxisMax ? mAxisLeft.mAxisMaximum : mData.mYMax + space;
        if (!(mYMax > mYMin)) {
            mYMax = mYMin + 1f;
        }
        mAxisLeft.computeEntries(mYMin, mYMax);
    }

    /** The zoom stops when two x units fill the width. */
    private float maxZoom() {
        return Math.max(1f, (mData.mXMax - mData.mXMin) / 2f);
    }

    public float getLowestVisibleX() {
        return mData == null ? 0f : mData.mXMin + mPos * (mData.mXMax - mData.mXMin);
    }

    public float getHighestVisibleX() {
        return mData == null ? 0f : getLowestVisibleX() + (mData.mXMax - mData.mXMin) / mZoom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mData == null || mData.mEntryCount == 0) return super.onTouchEvent(ev);
        mEvent = ev;
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mLastGesture = ChartGesture.NONE;
            if (mGestureListener != null) mGestureListener.onChartGestureStart(ev, mLastGesture);
        }
        mScaleGestures.onTouchEvent(ev);
        mGestures.onTouchEvent(ev);
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mGestureListener != null) {
            mGestureListener.onChartGestureEnd(ev, mLastGesture);
        }
        return true;
    }

    /** Highlights the entry nearest in x to a tap in the content area; a tap on it again, or outside, clears it. */
    private void highlightAt(float px, float py) {
        Entry best = null;
        float bestDist = Float.MAX_VALUE;
        if (mViewPortHandler.mContentRect.contains(px, py)) {
            for (LineDataSet set : mData.mDataSets) {
                for (Entry e : set.mValues) {
                    float dist = Math.abs(mTransformer.pixelX(e.getX()) - px);
                    if (dist < bestDist) {
                        bestDist = dist;
                        best = e;
                    }
                }
            }
        }
        mHighlighted = best == mHighlighted ? null : best;
        invalidate();
    }

    private static String format(float value, int decimals) {
        return String.format(Locale.getDefault(), "%." + decimals + "f", value);
    }

    private float maxLineWidth(String text) {
        float w = 0f;
        for (String line : text.split("\n")) {
            w = Math.max(w, mTextPaint.measureText(line));
        }
        return w;
    }

    private void setText(float sizeDp, int color, Paint.Align align) {
        mTextPaint.setTextSize(Utils.convertDpToPixel(sizeDp));
        mTextPaint.setColor(color);
        mTextPaint.setTextAlign(align);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.mEntryCount == 0) {
            setText(12f, Color.DKGRAY, Paint.Align.CENTER);
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            return;
        }
        float pad = Utils.convertDpToPixel(6f);
        float lo = getLowestVisibleX(), hi = getHighestVisibleX();
        if (hi <= lo) {
            lo -= 0.5f;
            hi += 0.5f;
        }
        mXAxis.computeEntries(lo, hi);

        // Content area: room for the y labels, the x labels (one line, plus the extra offset) and the legend.
        float left = pad, top = pad, right = pad;
        float bottom = pad + Utils.convertDpToPixel(mExtraBottomOffset);
        if (mAxisLeft.mEnabled) {
            setText(mAxisLeft.mTextSize, mAxisLeft.mTextColor, Paint.Align.RIGHT);
            for (float v : mAxisLeft.mEntries) {
                left = Math.max(left, mTextPaint.measureText(format(v, mAxisLeft.mDecimals)) + 2 * pad);
            }
        }
        if (mXAxis.mEnabled) {
            setText(mXAxis.mTextSize, mXAxis.mTextColor, Paint.Align.CENTER);
            bottom += mTextPaint.getFontSpacing() + Utils.convertDpToPixel(mXAxis.mYOffset);
            if (mXAxis.mValueFormatter != null && mXAxis.mEntries.length > 0) {
                float last = mXAxis.mEntries[mXAxis.mEntries.length - 1];
                right = Math.max(right, maxLineWidth(mXAxis.mValueFormatter.getFormattedValue(last, mXAxis)) / 2f);
            }
        }
        setText(10f, mLegend.mTextColor, Paint.Align.LEFT);
        float legendHeight = mTextPaint.getFontSpacing();
        if (!mLegend.mDrawInside) {
            top += legendHeight + pad;
        }
        RectF r = mViewPortHandler.mContentRect;
        r.set(left, top, getWidth() - right, getHeight() - bottom);
        mTransformer.prepare(lo, hi, mYMin, mYMax);

        if (mXAxis.mEnabled) {
            mXAxisRenderer.renderGridLines(canvas);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        if (mAxisLeft.mEnabled) {
            mPaint.setColor(mAxisLeft.mGridColor);
            mPaint.setStrokeWidth(Utils.convertDpToPixel(mAxisLeft.mGridLineWidth));
            for (float v : mAxisLeft.mEntries) {
                float y = mTransformer.pixelY(v);
                canvas.drawLine(r.left, y, r.right, y, mPaint);
            }
        }

        int save = canvas.save();
        canvas.clipRect(r);
        for (LineDataSet set : mData.mDataSets) {
            drawDataSet(canvas, set);
        }
        canvas.restoreToCount(save);
        for (LineDataSet set : mData.mDataSets) {
            if (!set.mDrawValues) continue;
            setText(set.mValueTextSize, set.mValueTextColor, Paint.Align.CENTER);
            for (Entry e : set.mValues) {
                float x = mTransformer.pixelX(e.getX()), y = mTransformer.pixelY(e.getY());
                if (x >= r.left && x <= r.right && y >= r.top && y <= r.bottom) {
                    canvas.drawText(format(e.getY(), mAxisLeft.mDecimals + 1), x, y - pad, mTextPaint);
                }
            }
        }

        if (mAxisLeft.mEnabled) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mAxisLeft.mAxisLineColor);
            mPaint.setStrokeWidth(Utils.convertDpToPixel(mAxisLeft.mAxisLineWidth));
            canvas.drawLine(r.left, r.top, r.left, r.bottom, mPaint);
            setText(mAxisLeft.mTextSize, mAxisLeft.mTextColor, Paint.Align.RIGHT);
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            for (float v : mAxisLeft.mEntries) {
                float y = mTransformer.pixelY(v) - (fm.ascent + fm.descent) / 2f;
                canvas.drawText(format(v, mAxisLeft.mDecimals), r.left - pad, y, mTextPaint);
            }
        }
        if (mXAxis.mEnabled) {
            mXAxisRenderer.renderAxisLabels(canvas);
        }

        // Legend: a row of colour boxes and labels, right-aligned at the top.
        setText(10f, mLegend.mTextColor, Paint.Align.LEFT);
        // The legend is drawn as a single row at the top right. MPAndroidChart's default legend
        // sits below the chart and is left-aligned.
        float box = legendHeight * 0.6f;
        float x = r.right - pad;
        for (LineDataSet set : mData.mDataSets) {
            x -= box + pad / 2f + mTextPaint.measureText(set.mLabel) + pad;
        }
        float legendTop = mLegend.mDrawInside ? r.top + pad : pad;
        float baseline = legendTop - mTextPaint.getFontMetrics().ascent;
        mPaint.setStyle(Paint.Style.FILL);
        for (LineDataSet set : mData.mDataSets) {
            x += pad;
            mPaint.setColor(set.mColor);
            canvas.drawRect(x, baseline - box, x + box, baseline, mPaint);
            x += box + pad / 2f;
            canvas.drawText(set.mLabel, x, baseline, mTextPaint);
            x += mTextPaint.measureText(set.mLabel);
        }

        if (mDescription.mEnabled && !mDescription.mText.isEmpty()) {
            setText(8f, Color.DKGRAY, Paint.Align.RIGHT);
            canvas.drawText(mDescription.mText, getWidth() - pad, getHeight() - pad, mTextPaint);
        }

        // The marker is the only sign of a highlight here. MPAndroidChart's line data sets also
        // draw highlight indicator lines through the highlighted entry by default.
        if (mMarker != null && mHighlighted != null) {
            float mx = mTransformer.pixelX(mHighlighted.getX()), my = mTransformer.pixelY(mHighlighted.getY());
            if (mx >= r.left && mx <= r.right && my >= r.top && my <= r.bottom) {
                mMarker.refreshContent(mHighlighted, new Highlight());
                mMarker.draw(canvas, mx, my);
            }
        }
    }

    /** Fill, line and circles of one data set, clipped to the content area by the caller. */
    private void drawDataSet(Canvas c, LineDataSet set) {
        if (set.mValues.isEmpty()) return;
        RectF r = mViewPortHandler.mContentRect;
        Path line = new Path();
        for (int i = 0; i < set.mValues.size(); i++) {
            Entry e = set.mValues.get(i);
            float x = mTransformer.pixelX(e.getX()), y = mTransformer.pixelY(e.getY());
            if (i == 0) line.moveTo(x, y); else line.lineTo(x, y);
        }
        if (set.mDrawFilled) {
            Path fill = new Path(line);
            fill.lineTo(mTransformer.pixelX(set.mValues.get(set.mValues.size() - 1).getX()), r.bottom);
            fill.lineTo(mTransformer.pixelX(set.mValues.get(0).getX()), r.bottom);
            fill.close();
            if (set.mFillDrawable != null) {
                int save = c.save();
                c.clipPath(fill);
                set.mFillDrawable.setBounds((int) r.left, (int) r.top, (int) r.right, (int) r.bottom);
                set.mFillDrawable.draw(c);
                c.restoreToCount(save);
            } else {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.mFillColor);
                mPaint.setAlpha(85);
                c.drawPath(fill, mPaint);
            }
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(set.mColor);
        mPaint.setStrokeWidth(Utils.convertDpToPixel(set.mLineWidth));
        c.drawPath(line, mPaint);
        if (set.mDrawCircles) {
            mPaint.setStyle(Paint.Style.FILL);
            // The circle size is fixed at 4 dp with a 2 dp hole. MPAndroidChart's LineDataSet
            // defaults to an 8 dp radius with a 4 dp hole.
            float radius = Utils.convertDpToPixel(4f);
            for (Entry e : set.mValues) {
                float x = mTransformer.pixelX(e.getX()), y = mTransformer.pixelY(e.getY());
                if (x < r.left - radius || x > r.right + radius) continue;
                mPaint.setColor(set.mColor);
                c.drawCircle(x, y, radius, mPaint);
                if (set.mDrawCircleHole) {
                    mPaint.setColor(Color.WHITE);
                    c.drawCircle(x, y, radius / 2f, mPaint);
                }
            }
        }
    }
}
