/*
 * Shows stored barometer readings as a line chart of either pressure or altitude over one
 * selectable time window, with paging back through older windows, optional smoothing, font sizing
 * and fixed or automatic Y-axis limits. The spinner, page buttons and edit controls all funnel
 * into fillGraph, which queries the content provider for the window, converts each reading, builds
 * per-point date/time labels in mXLabels and swaps the values into the one shared LineDataSet.
 * Settings are read from the default shared preferences in onCreate and onResume and written back
 * in onPause. onCreate must build the chart before fillGraph runs, and onResume triggers the first
 * fill.
 */
package org.zalnovio.mubarometer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.os.ConfigurationCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.zalnovio.mubarometer.datafilters.DataFilter;
import org.zalnovio.mubarometer.datafilters.WeightedFilter;
import org.zalnovio.mubarometer.db.BarometerContentProvider;
import org.zalnovio.mubarometer.db.PressureDBHelper;
import org.zalnovio.mubarometer.prefsexts.FloatInputFilter;
import org.zalnovio.mubarometer.pro.R;
import org.zalnovio.xbalib.XBAUtility;

/**
 * One activity serves both modes: mIsPressureMode, fixed from the launching intent, decides the
 * value conversion, the data-set label and whether the Y-axis limit controls are usable.
 */
public class GraphActivity extends BaseAdsActivity implements AdapterView.OnItemSelectedListener,
        SeekBar.OnSeekBarChangeListener, View.OnClickListener, OnChartGestureListener {

    /**
     * The window lengths in milliseconds, indexed by the period spinner's position; fillGraph
     * multiplies one entry by the page number to step back in time.
     */
    public static final long[] sPeriods =
            { 6 * 60 * 60 * 1000L, 12 * 60 * 60 * 1000L, 24 * 60 * 60 * 1000L, // 6, 12, 24 hours
                    2 * 24 * 60 * 60 * 1000L, 4 * 24 * 60 * 60 * 1000L, 8 * 24 * 60 * 60 * 1000L, // 2, 4, 8 days
                    16 * 24 * 60 * 60 * 1000L, 32 * 24 * 60 * 60 * 1000L, // 16, 32 days
                    366L * 24 * 60 * 60 * 1000L, 10 * 366L * 24 * 60 * 60 * 1000L }; // year & 10 years

    private final static int MIN_FONT_SIZE = 6;

    public int mChartTextSize = 10; // dp, from preferences
    /**
     * Holds the raw dp number until onResume converts it with Utils.convertDpToPixel; the marker
     * offset reads it.
     */
    public float mChartTextSizePixels = mChartTextSize;

    /**
     * onResume stores the negated saved value here and then calls toggleControlsVisibility, so the
     * flip restores the saved state and applies it to the rows.
     */
    public boolean mAreControlsVisible = true;

    public Spinner mPeriodSpinner;
    public LineChart mLineChart;
    public TextView mTextMinMax;

    public UnitsManager mUnitsManager;
    public ThemeManager.GraphPalette mGraphPalette;

    public LineDataSet mDataSet;

    public Calendar mCal = Calendar.getInstance();

    public boolean mIsPressureMode = true;

    public int mXLabelsCount = 3;
    public int mCountValuesToDraw = 10;

    /**
     * Null while smoothing is off; fillGraph runs each reading through it only when it is set.
     */
    public DataFilter mDataFilter = null;
    public int mPeriodIndex = 0;
    /**
     * Zero is the newest window ending now; each step up moves one whole period further into the
     * past.
     */
    public int mCurrentPage = 0;
    /**
     * One "date\ntime" string per chart point, indexed by the point's X value; the axis formatter
     * and the marker both look labels up here.
     */
    public ArrayList<String> mXLabels;

    public SeekBar mSeekbarFontSize;
    public TextView mTextFontSize;

    public EditText mEditTextSmoothingCoeff;
    public CheckBox mCheckboxSmoothing;

    public LinearLayout mTrFontSize;
    public LinearLayout mTrSmoothing;

    public Button mButtonControlsVisibility;

    public LinearLayout mTrYAxisParams;
    public CheckBox mCheckboxYAxisAutoScale;
    public EditText mEditYAxisMin;
    public EditText mEditYAxisMax;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.graph_layout);

        Intent i = getIntent();
        if (i != null) {
            mIsPressureMode = i.getBooleanExtra("PressureMode", true);
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        mChartTextSize = sp.getInt("graphFontSize", 10);

        mUnitsManager = new UnitsManager(sp);

        mTrFontSize = findViewById(R.id.rowFontSize);
        mTrSmoothing = findViewById(R.id.rowSmoothing);

        mButtonControlsVisibility = findViewById(R.id.btControlsVisibility);

        mSeekbarFontSize = findViewById(R.id.seekbarFontSize);
        mSeekbarFontSize.setOnSeekBarChangeListener(this);

        mTextFontSize = findViewById(R.id.textFontSize);

        mLineChart = findViewById(R.id.chart);

        mTextMinMax = findViewById(R.id.textMinMax);

        mPeriodSpinner = findViewById(R.id.spinnerChartPeriod);
        mPeriodSpinner.setOnItemSelectedListener(this);

        // Smoothing controls are set up with updateGraph false, so no fill happens before
        // setupChart has configured the chart.
        setupSmoothingControls(sp);
        // Uses the font size just read from preferences to pick the label and value counts that
        // setupChart applies to the X axis.
        calcValuesCount();

        mGraphPalette = ThemeManager.graphPalette(sp);

        setupChart();

        // Runs last because applyYAxisParams reads the chart's left axis and the unit manager.
        setupYAxisControls(sp);
    }

    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Restoring the spinner position may also fire onItemSelected; the explicit
        // updateChartPeriod below makes sure the chart is filled even when the position did not
        // change.
        mPeriodSpinner.setSelection(sp.getInt("graphPeriod", 0));

        mChartTextSize = sp.getInt("graphFontSize", 10);
        mChartTextSizePixels = Utils.convertDpToPixel(mChartTextSize);

        // SeekBar progress is offset by MIN_FONT_SIZE, so a 10 dp font sits at progress 4. The
        // direct updateChartTextSize call covers the case where the progress is unchanged and the
        // listener does not fire.
        mSeekbarFontSize.setProgress(mChartTextSize - MIN_FONT_SIZE);
        updateChartTextSize(mChartTextSize);

        mAreControlsVisible = !sp.getBoolean("controlsVisible", true);
        toggleControlsVisibility();

        updateChartPeriod(mPeriodSpinner.getSelectedItemPosition());
    }

    @Override
    public void onPause() {
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(this).edit();

        editor.putInt("graphPeriod", mPeriodSpinner.getSelectedItemPosition());
        editor.putInt("graphFontSize", mChartTextSize);

        editor.putBoolean("graphSmoothing", mCheckboxSmoothing.isChecked());
        editor.putString("graphSmoothingCoeff", mEditTextSmoothingCoeff.getText().toString());

        editor.putBoolean("controlsVisible", mAreControlsVisible);

        // Y-axis limits are saved only in pressure mode and are converted from display units to
        // mbar first. A field that does not parse is logged, and its key is left at its previous
        // stored value.
        if (mIsPressureMode) {
            editor.putBoolean("yaxisAuto", mCheckboxYAxisAutoScale.isChecked());
            try {
                float val = Float.parseFloat(mEditYAxisMin.getText().toString());
                editor.putFloat("yaxisMin", mUnitsManager.convertPressureToMBar(val));
            } catch (NumberFormatException e) {
                XBAUtility.logException(this, e);
            }
            try {
                float val = Float.parseFloat(mEditYAxisMax.getText().toString());
                editor.putFloat("yaxisMax", mUnitsManager.convertPressureToMBar(val));
            } catch (NumberFormatException e) {
                XBAUtility.logException(this, e);
            }
        }

        editor.apply();

        super.onPause();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) { }

    @Override
    public void onItemSelected(AdapterView<?> spinner, View itemSelected, int selectedItemPosition, long selectedId) {
        try {
            // The spinner position is used directly as an index into sPeriods. Any exception from
            // the query or redraw is logged so the selection does not crash the activity.
            updateChartPeriod(selectedItemPosition);
        } catch (Exception e) {
            XBAUtility.logException(this, e);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // "Previous" moves to an older window (page + 1) and "Next" moves to a newer one;
            // updatePage refuses to go past page 0.
            case R.id.btPagePrev:
                updatePage(1);
                break;
            case R.id.btPageNext:
                updatePage(-1);
                break;
            case R.id.butGraphSettings: {
                    Intent i = new Intent(this, PrefsActivity.class);
                    i.putExtra("DetailedGraphSettings", true);
                    startActivity(i);
                }
                break;
            // The checkbox state decides whether the filter is created or dropped, and the graph
            // is refilled so the change shows at once.
            case R.id.checkBoxSmoothing: {
                    CheckBox cb = (CheckBox)view;
                    enableSmoothing(cb.isChecked(), true);
                } break;
            case R.id.checkBoxYAxisScale: {
                    applyYAxisParams();
                } break;
            case R.id.btControlsVisibility:
                toggleControlsVisibility();
                break;
            default:
                break;
        }
    }

    /**
     * Maps progress back to dp, so progress 0 gives 6 dp. This also runs while the user drags,
     * resizing the chart live.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        updateChartTextSize(progress + MIN_FONT_SIZE);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) { }

    /**
     * Popup shown on a tapped point, holding its Y value and its date/time label; the format
     * string comes from resources.
     */
    public class DataMarkerView extends MarkerView {
        public String mFormatString;
        public TextView mDataContent;

        public DataMarkerView(Context context, int layoutResource) {
            super(context, layoutResource);

            mDataContent = findViewById(R.id.dataContent);
            mFormatString = context.getString(R.string.chart_marker_format);
        }

        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            // The entry's X is the point's list index, so casting it to int picks that point's
            // label from mXLabels.
            mDataContent.setText(String.format(mFormatString, e.getY(), mXLabels.get((int) e.getX())));

            super.refreshContent(e, highlight);
        }

        @Override
        public MPPointF getOffset() {
            // Centres the popup horizontally over the point and lifts it above the point by its
            // own height plus one chart text size in pixels.
            return new MPPointF(-(getWidth() / 2f), -(getHeight() + mChartTextSizePixels));
        }
    }

    /**
     * Draws X-axis labels that hold a newline as two stacked lines, because the stock renderer
     * draws only a single line.
     */
    public class CustomXAxisRenderer extends XAxisRenderer {

        public CustomXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis,
                                   Transformer trans) {
            super(viewPortHandler, xAxis, trans);
        }

        @Override
        public void drawLabel(Canvas c, String line1, float x, float y, MPPointF anchor, float angleDegrees) {
            String lines[] = line1.split("\n");
            Utils.drawXAxisValue(c, lines[0], x, y, mAxisLabelPaint, anchor, angleDegrees);
            if (lines.length > 1) {
                // The second line (the time) is drawn one label-text height lower; the extra
                // bottom offset set in setupChart leaves room for it.
                Utils.drawXAxisValue(c, lines[1], x, y + mAxisLabelPaint.getTextSize(), mAxisLabelPaint, anchor, angleDegrees);
            }
        }
    }

    /**
     * Applies the palette colours, axis styles, legend placement and popup marker once. Per-fill
     * settings such as the data set style and the custom X renderer are handled in fillGraph.
     */
    @SuppressLint("NewApi")
    public final void setupChart() {
        if (mGraphPalette.mIsSimpleBackground) {
            mLineChart.setBackgroundColor(mGraphPalette.mBgColor);
        }
        else
        {
            mLineChart.setBackground(ContextCompat.getDrawable(this, R.drawable.rep_paper_bg));
        }

        final XAxis xAxis = mLineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisLineWidth(2.0f);
        xAxis.setGridLineWidth(1.0f);
        // Granularity 1 keeps axis labels on whole X values, which are the only positions with
        // entries in mXLabels.
        xAxis.setGranularity(1.0f);
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setLabelCount(mXLabelsCount);
        xAxis.setTextSize(mChartTextSize - 1);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Positions outside the label list, such as axis padding beyond the first or last
                // point, get an empty label instead of an index error.
                int index = (int)value;
                return (index >= 0 && index < mXLabels.size()) ? mXLabels.get(index) : "";
            }
        });
        xAxis.setAxisLineColor(mGraphPalette.mAxisColor);
        xAxis.setGridColor(mGraphPalette.mGridColor);
        xAxis.setTextColor(mGraphPalette.mAxisColor);

        // Adds two thirds of the X text size below the chart so the second label line is not
        // clipped.
        mLineChart.setExtraBottomOffset(xAxis.getTextSize() * 2 / 3);

        YAxis right = mLineChart.getAxisRight();
        right.setEnabled(false);

        YAxis leftAxis = mLineChart.getAxisLeft();
        leftAxis.setAxisLineWidth(2.0f);
        leftAxis.setGridLineWidth(1.0f);
        leftAxis.setTextSize(mChartTextSize);
        leftAxis.setAxisLineColor(mGraphPalette.mAxisColor);
        leftAxis.setGridColor(mGraphPalette.mGridColor);
        leftAxis.setTextColor(mGraphPalette.mAxisColor);

        Legend legend = mLineChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(true);
        legend.setTextColor(mGraphPalette.mAxisColor);

        Description description = mLineChart.getDescription();
        description.setEnabled(false);

        mLineChart.setNoDataText(getString(R.string.chart_no_data));

        // custom MarkerView for the chart
        MarkerView mv = new DataMarkerView(this, R.layout.marker_view);
        mv.setChartView(mLineChart);  // For bounds control
        mLineChart.setMarker(mv);

        mLineChart.setOnChartGestureListener(this);
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
    }

    /**
     * Zooming changes how many points are visible, which can switch the value labels on or off.
     */
    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
        updateDrawValuesFlag();
    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) { }
    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) { }
    @Override
    public void onChartLongPressed(MotionEvent me) { }
    @Override
    public void onChartDoubleTapped(MotionEvent me) { }
    @Override
    public void onChartSingleTapped(MotionEvent me) { }
    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {}

    /**
     * A new period always starts again at the newest window.
     */
    public final void updateChartPeriod(int selectedPeriod) {
        mPeriodIndex = selectedPeriod;
        mCurrentPage = 0;
        fillGraph();
    }

    public final void updatePage(int delta) {
        // The only move refused is stepping forward (delta -1) while already on page 0, because
        // that window would lie in the future.
        if (mCurrentPage != 0 || delta != -1) {
            mCurrentPage += delta;
            fillGraph();
        }
    }

    /**
     * Builds the chart data for page mCurrentPage of period mPeriodIndex. Each reading becomes one
     * point whose X is its position in the result (0, 1, 2, …) rather than its time, so points are
     * evenly spaced however irregular the readings are.
     */
    public final void fillGraph() {
        long t = System.currentTimeMillis();

        // Example for period index 2 (24 h) on page 1: from_t is now minus 48 h and to_t is now
        // minus 24 h. Both bounds are inclusive, so a reading exactly on a boundary appears on
        // both neighbouring pages.
        long from_t = t - (mCurrentPage + 1) * sPeriods[mPeriodIndex];
        long to_t = t - mCurrentPage * sPeriods[mPeriodIndex];

        Cursor c = getContentResolver().query(
                BarometerContentProvider.CONTENT_URI_PRESSURE,
                PressureDBHelper.PRESSURE_PROJECTION,
                "timestamp >= ? AND timestamp <= ?",
                new String[]{ Long.toString(from_t), Long.toString(to_t) }, null);

        float value;
        float minVal = 10000.0f;
        float maxVal = 0.0f;
        List<Entry> entries = null;

        if (c != null) {
            int dataSize = c.getCount();
            // An empty window undoes the page step that led here and returns without redrawing, so
            // the chart keeps showing the previous page.
            if (dataSize == 0) {
                c.close();
                if (mCurrentPage > 0) {
                    mCurrentPage -= 1;
                }
                return;
            }

            entries = new ArrayList<>(dataSize);
            mXLabels = new ArrayList<>(dataSize);

            // Each fill smooths its window from its first reading, not from the last fill's.
            if (mDataFilter != null) {
                ((WeightedFilter) mDataFilter).mPrevValue = 0;
            }

            if (c.moveToFirst()) {
                int iTs = c.getColumnIndexOrThrow("timestamp");
                int iPressure = c.getColumnIndexOrThrow("pressure");

                // X values are point indices and match the positions in mXLabels, which the
                // formatter and marker depend on.
                float xVal = 0.0f;
                do {
                    float pressure = c.getFloat(iPressure);
                    if (mDataFilter != null) {
                        pressure = mDataFilter.processValue(pressure);
                    }

                    long ts = c.getLong(iTs);

                    if (mIsPressureMode) {
                        // Smoothing is applied to the raw pressure before the unit or altitude
                        // conversion, so min/max and the plotted values are both smoothed.
                        value = mUnitsManager.convertPressure(pressure) / mUnitsManager.pressureFixCoeff;
                    }
                    else {
                        value = mUnitsManager.altitude(pressure);
                    }

                    if (value > maxVal) {
                        maxVal = value;
                    }
                    if (value < minVal) {
                        minVal = value;
                    }

                    mCal.setTimeInMillis(ts);
                    // Each label holds an abbreviated date without the year, a newline, and the
                    // time; CustomXAxisRenderer splits it on the newline.
                    mXLabels.add(String.format("%s\n%s",
                            DateUtils.formatDateTime(this, mCal.getTimeInMillis(),
                                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_YEAR),
                            DateUtils.formatDateTime(this, mCal.getTimeInMillis(),
                                    DateUtils.FORMAT_SHOW_TIME)));
                    entries.add(new Entry(xVal, value));

                    xVal += 1.0f;
                } while (c.moveToNext());
            }

            c.close();
        }

        // After the first fill the same data set object is kept and only its values are replaced,
        // so its styling and label persist. Both notify calls are needed so the chart recomputes
        // its ranges.
        if (mDataSet != null) {
            mDataSet.setValues(entries);
            mLineChart.getData().notifyDataChanged();
            mLineChart.notifyDataSetChanged();
        } else {
            // The label is built once, when the data set is first created, from the current unit
            // suffix.
            String label = mIsPressureMode ? getString(R.string.chart_pressure_description_format, getString(mUnitsManager.pressureSuffixId()))
                    : getString(R.string.chart_altitude_description_format, getString(mUnitsManager.altitudeSuffixId()));

            mDataSet = new LineDataSet(entries, label);
            mDataSet.setLineWidth(2.0f);
            mDataSet.setValueTextSize(mChartTextSize);
            mDataSet.setColor(Color.rgb(110, 204, 225));
            mDataSet.setValueTextColor(mGraphPalette.mAxisColor);

            LineData lineData = new LineData(mDataSet);
            mLineChart.setData(lineData);
        }

        // These options are read from preferences on every fill, so changes made in the settings
        // screen take effect when the chart is next refilled.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        if (sp.getBoolean("circlesForPoints", true)) {
            mDataSet.setDrawCircles(true);
            mDataSet.setDrawCircleHole(false);
        } else {
            mDataSet.setDrawCircles(false);
        }

        if (!sp.getBoolean("fillGraph", true)) {
            mDataSet.setDrawFilled(false);
        } else {
            mDataSet.setDrawFilled(true);
            // The faded drawable fill is used only from JELLY_BEAN_MR2 on; earlier versions get a
            // plain blue fill colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mDataSet.setFillDrawable(ContextCompat.getDrawable(this, R.drawable.fade_blue));
            } else {
                mDataSet.setFillColor(Color.BLUE);
            }
        }

        mLineChart.setScaleX(1.0f);
        mLineChart.setScaleY(1.0f);
        // A pinch zoom on the chart is not carried over to newly loaded data.
        mLineChart.fitScreen();

        // The two-line X renderer is installed again on each fill, bound to the chart's current
        // view port and left-axis transformer.
        mLineChart.setXAxisRenderer(new CustomXAxisRenderer(
                mLineChart.getViewPortHandler(), mLineChart.getXAxis(), mLineChart.getTransformer(YAxis.AxisDependency.LEFT)));

        mLineChart.invalidate();
        // Runs after invalidate and fitScreen so the visible range it reads reflects the reset
        // zoom.
        updateDrawValuesFlag();
        // Shows the extremes of the converted (and, if enabled, smoothed) values in the current
        // window.
        mTextMinMax.setText(getString(R.string.chart_minmax_format, minVal, maxVal));
    }

    public final void updateDrawValuesFlag() {
        // Value labels are drawn only while the visible X span, counted in points, is below
        // mCountValuesToDraw. For example, at 10 dp in portrait they appear once fewer than 10
        // point steps are on screen.
        boolean drawValues = mLineChart.getHighestVisibleX() - mLineChart.getLowestVisibleX() < mCountValuesToDraw;
        mDataSet.setDrawValues(drawValues);
    }

    /**
     * Stores the new size and refreshes the size caption and the label and value counts. The chart
     * is restyled only after a data set exists, because before the first fill there is nothing to
     * restyle.
     */
    public final void updateChartTextSize(int textSizeDp) {
        mChartTextSize = textSizeDp;

        @SuppressLint("RestrictedApi") Locale locale = ConfigurationCompat.getLocales(getResources().getConfiguration()).get(0);
        mTextFontSize.setText(String.format(locale, " %d dp", mChartTextSize));
        calcValuesCount();

        if (mDataSet != null) {
            mDataSet.setValueTextSize(mChartTextSize);

            XAxis xAxis = mLineChart.getXAxis();
            // X labels are drawn slightly smaller than the rest: 1 dp less up to 15 dp, 2 dp less
            // above, so 18 dp gives 16 dp.
            xAxis.setTextSize(mChartTextSize - (mChartTextSize <= 15 ? 1 : 2));
            xAxis.setLabelCount(mXLabelsCount);
            xAxis.setTextColor(mGraphPalette.mAxisColor);

            YAxis axisLeft = mLineChart.getAxisLeft();
            axisLeft.setTextSize(mChartTextSize);
            axisLeft.setTextColor(mGraphPalette.mAxisColor);

            updateDrawValuesFlag();

            mLineChart.notifyDataSetChanged();
            mLineChart.invalidate();
        }
    }

    /**
     * Larger fonts leave room for fewer value labels and axis labels. For example, 12 dp gives 8
     * values and 4 labels, and in landscape 13 values and 6 labels.
     */
    public final void calcValuesCount() {
        if (mChartTextSize < 11) {
            mCountValuesToDraw = 10;
            mXLabelsCount = 5;
        } else if (mChartTextSize < 15) {
            mCountValuesToDraw = 8;
            mXLabelsCount = 4;
        } else if (mChartTextSize < 21) {
            mCountValuesToDraw = 6;
            mXLabelsCount = 3;
        } else {
            mCountValuesToDraw = 4;
            mXLabelsCount = 2;
        }

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mCountValuesToDraw += 5;
            mXLabelsCount += 2;
        }
    }

    /**
     * The coefficient field accepts only numbers from 0 to 1 through its input filter, and
     * pressing Enter or Done applies the coefficient and refills the chart.
     */
    public final void setupSmoothingControls(SharedPreferences sp) {
        mEditTextSmoothingCoeff = findViewById(R.id.editSmoothCoeff);
        mEditTextSmoothingCoeff.setFilters(new InputFilter[] {new FloatInputFilter(0.0f, 1.0f) });
        mEditTextSmoothingCoeff.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    applySmoothing();
                    updateChartPeriod(mPeriodSpinner.getSelectedItemPosition());
                }

                // Returning false leaves the key event unconsumed, so the keyboard's default
                // handling of the action still runs.
                return false;
            }
        });

        boolean isSmoothing = sp.getBoolean("graphSmoothing", false);
        mEditTextSmoothingCoeff.setText(sp.getString("graphSmoothingCoeff", ""));

        mCheckboxSmoothing = findViewById(R.id.checkBoxSmoothing);
        mCheckboxSmoothing.setChecked(isSmoothing);

        enableSmoothing(isSmoothing, false);
    }

    /**
     * Turning smoothing off drops the filter. Turning it on reuses any existing filter and
     * reapplies the coefficient from the field, and refills the graph only when updateGraph is
     * true.
     */
    public final void enableSmoothing(boolean enabled, boolean updateGraph) {
        mEditTextSmoothingCoeff.setEnabled(enabled);
        if (!enabled) {
            mDataFilter = null;
        } else {
            if (mDataFilter == null) {
                mDataFilter = new WeightedFilter();
            }

            applySmoothing();
        }

        if (updateGraph) {
            updateChartPeriod(mPeriodSpinner.getSelectedItemPosition());
        }
    }

    /**
     * Any failure while parsing the coefficient or setting it on the filter is logged instead of
     * thrown, so the filter keeps its previous parameter.
     */
    public final void applySmoothing() {
        try {
            float coeff = XBAUtility.parseFloat(mEditTextSmoothingCoeff.getText().toString(), 1.0f);
            mDataFilter.setupFilterParam(coeff);
        } catch (Exception e) {
            XBAUtility.logException(this, e);
        }
    }

    /**
     * In altitude mode auto-scale is forced on and locked. In pressure mode the saved limits,
     * stored in mbar and defaulting to 920 and 1080, are shown in the current display unit.
     */
    public final void setupYAxisControls(SharedPreferences sp) {
        mTrYAxisParams = findViewById(R.id.rowYAxis);

        mCheckboxYAxisAutoScale = findViewById(R.id.checkBoxYAxisScale);
        mEditYAxisMin = findViewById(R.id.edYMin);
        mEditYAxisMax = findViewById(R.id.edYMax);

        if (!mIsPressureMode) {
            mCheckboxYAxisAutoScale.setChecked(true);
            mCheckboxYAxisAutoScale.setEnabled(false);
        } else {
            TextView.OnEditorActionListener l = new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                    if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                        applyYAxisParams();
                    }

                    return false;
                }
            };

            mEditYAxisMin.setOnEditorActionListener(l);
            mEditYAxisMax.setOnEditorActionListener(l);

            mCheckboxYAxisAutoScale.setChecked(sp.getBoolean("yaxisAuto", true));

            float val = sp.getFloat("yaxisMin", 920.0f);
            mEditYAxisMin.setText(String.valueOf(mUnitsManager.convertPressureRaw(val)));

            val = sp.getFloat("yaxisMax", 1080.0f);
            mEditYAxisMax.setText(String.valueOf(mUnitsManager.convertPressureRaw(val)));
        }

        applyYAxisParams();
    }

    /**
     * Altitude mode always counts as auto-scale, whatever the checkbox shows.
     */
    public final boolean isAutoScale() {
        return !mIsPressureMode || mCheckboxYAxisAutoScale.isChecked();
    }

    /**
     * Auto-scale disables both fields and clears any fixed limits so the chart fits the data
     * again. Otherwise the typed limits, in display units, become fixed axis bounds.
     */
    public final void applyYAxisParams() {
        AxisBase axis = mLineChart.getAxisLeft();
        if (isAutoScale()) {
            mEditYAxisMin.setEnabled(false);
            axis.resetAxisMinimum();
            mEditYAxisMax.setEnabled(false);
            axis.resetAxisMaximum();
        } else {
            mEditYAxisMin.setEnabled(true);
            float min;
            try {
                min = Float.parseFloat(mEditYAxisMin.getText().toString());
            } catch (NumberFormatException e) {
                XBAUtility.logException(this, e);
                // An unparsable minimum falls back to 920 mbar converted into the current unit;
                // the maximum below falls back to 1080 mbar in the same way.
                min = mUnitsManager.convertPressure(920.0f);
            }
            axis.setAxisMinimum(min);

            mEditYAxisMax.setEnabled(true);
            float max;
            try {
                max = Float.parseFloat(mEditYAxisMax.getText().toString());
            } catch (NumberFormatException e) {
                XBAUtility.logException(this, e);
                max = mUnitsManager.convertPressure(1080.0f);
            }
            axis.setAxisMaximum(max);
        }

        // Before the first fill the chart has no data to redraw; the limits set on the axis still
        // apply when data arrives.
        if (mDataSet != null) {
            mLineChart.notifyDataSetChanged();
            mLineChart.invalidate();
        }
    }

    /**
     * Flips the stored flag and then shows or hides the control rows; the arrow on the button
     * marks whether the rows are currently shown.
     */
    public final void toggleControlsVisibility() {
        mAreControlsVisible = !mAreControlsVisible;
        String newVisSign;
        int newVisibility;
        if (mAreControlsVisible) {
            newVisibility = View.VISIBLE;
            newVisSign = "▲";
        } else {
            newVisibility = View.GONE;
            newVisSign = "▼";
        }

        mButtonControlsVisibility.setText(newVisSign);

        mTrFontSize.setVisibility(newVisibility);
        mTrSmoothing.setVisibility(newVisibility);
        // The Y-axis row stays hidden in altitude mode, because fixed limits apply only to
        // pressure.
        mTrYAxisParams.setVisibility(!mIsPressureMode ? View.GONE : newVisibility);
    }
}
