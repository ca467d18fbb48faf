/*
 * Turns a pressure reading in mbar into what the notification and widget show: a formatted value,
 * a trend arrow, value and weather icons, a text bitmap and a plot. setValue is the entry point.
 * It reloads preferences and the UnitsManager, stores the reading in pMbars, converts it into
 * pressValue and sets the arrow fields through updateArrows. The other instance methods read that
 * shared state, and settings and unitsManager stay null until reloadSettings has run, so setValue
 * comes first. createLabels is static and supplies the time labels used by drawPlot.
 */
package org.zalnovio.mubarometer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.util.Pair;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.zalnovio.mubarometer.pro.R;
import org.zalnovio.xbalib.XBAUtility;

public class PressurePresentationProvider {
    /**
     * Both arrow fields start at the level arrow and are reset on each updateArrows call.
     */
    public String mArrowSymbol = "\u21D2";
    public int arrowId = R.drawable.arrow_eq;

    /**
     * Indexed by the pressure unit code for the first five entries and by the altitude unit code
     * plus 5 for the last two, as createPressureBitmap does.
     */
    static public int sNotifIconBgIds[] = {
        R.mipmap.base_mmhg,
        R.mipmap.base_inhg,
        R.mipmap.base_mbar,
        R.mipmap.base_atm,
        R.mipmap.base_hpa,
        R.mipmap.base_m,
        R.mipmap.base_ft
    };

    static public String sKeyWidgetAccuracy = "widgetAccuracy";

    static private final float TEXT_SIZE = 72.0f;

    public Context mContext = null;
    public DecimalFormat mFormater = null;

    public float prevMBars;
    public float pMbars;
    public float pressValue;

    public SharedPreferences settings;

    public UnitsManager unitsManager;

    public PressurePresentationProvider(Context context){
        mContext = context;
    }

    public void reloadSettings(){
        settings = PreferenceManager.getDefaultSharedPreferences(mContext);
        unitsManager = new UnitsManager(settings);

        // The default of -1 means no fixed accuracy, so pressureValue falls back to the unit's own
        // format.
        int accuracy = XBAUtility.parseInt(settings.getString(sKeyWidgetAccuracy, "-1"), -1);
        if(accuracy < 0) {
            mFormater = null;
        } else {
            mFormater = new DecimalFormat("0.00000");
            // The pattern asks for five decimals, and lowering the maximum also lowers the
            // minimum, so accuracy 2 turns 1013.256 into "1013.26".
            mFormater.setMaximumFractionDigits(accuracy);
        }
    }

    /**
     *  Set value for notification and widget
     * @param newValue pressure value (always in mbar)
     */
    public void setValue(float newValue){
        reloadSettings();

        pMbars = newValue;

        // Read before the store below, so prevMBars is the value saved by an earlier call and
        // gives the trend direction.
        prevMBars = settings.getFloat("prevPressure", 0);

        // do not update the previous value too often
        long curTime = System.currentTimeMillis();
        long lastTime = settings.getLong("lastArrowTimestamp", 0);
        // The saved reference changes at most once every 10 seconds, and readings in between
        // compare against the same saved value.
        if(curTime - lastTime > 10000){
            SharedPreferences.Editor editor = settings.edit();
            editor.putFloat("prevPressure", pMbars).apply();
            editor.putLong("lastArrowTimestamp", curTime).apply();
        }

        // Both values are divided by the same coefficient, so their order, and with it the arrow,
        // stays the same, while prevPressure keeps the undivided value.
        if(unitsManager.pressureFixCoeff > 1.0f){
            pMbars /= unitsManager.pressureFixCoeff;
            prevMBars /= unitsManager.pressureFixCoeff;
        }

        pressValue = unitsManager.convertPressure(pMbars);

        updateArrows();
    }

    public float mbars(){
        return pMbars;
    }

    public String pressureValue(){

        if(mFormater != null) {
            return mFormater.format(unitsManager.convertPressure(pMbars));
        } else {
            return String.format(unitsManager.pressureIndicatorFormat(), unitsManager.convertPressure(pMbars));
        }
    }

    public String arrowSymbol(boolean renderInRaw){
        boolean useArrows = settings.getBoolean("widgetShowArrows", true);

        // Raw rendering always gets the arrow, whatever widgetShowArrows says.
        if(useArrows || renderInRaw){
            return mArrowSymbol;
        }else {
            return "";
        }
    }

    public int findIconId(){
        int resId = arrowId;

        float val = unitsManager.convertPressure(pMbars);
        int units = unitsManager.pressureUnits();

        String iconName = null;

        if(units == 2) { // mbar
            if(val >= 960 && val <= 1040) {
                iconName = "mbar%.0f";
            }
        }else if(units == 4) { // hPa
            if(val >= 970 && val <= 1040) {
                iconName = "hpa%.0f";
            }
        }else if(units == 0) { // mmHg
            if(val >= 710 && val <= 800) {
                iconName = "mmhg%.0f";
            }
        }else if(units == 1) { // inHg
            if(val >= 28.7f && val <= 30.7f){
                iconName = "inhg%.1f";
            }
        }else if(units == 3){ // atm
            if(val >= 0.96f && val <= 1.03f) {
                iconName = "atm%.2f";
            }
        }

        // Example: 29.94 inHg formats as "inhg29.9" and drops the dot to "inhg299", and 1013.4
        // mbar gives "mbar1013". Values outside a unit's range, and names with no matching mipmap
        // (getIdentifier returns 0), keep the arrow icon.
        if(iconName != null) {
            try {
                String icon = String.format(Locale.ROOT, iconName, val);
                icon = icon.contains(".")?icon.replace(".", ""):icon;
                resId = mContext.getResources().getIdentifier(icon, "mipmap", mContext.getPackageName());
                if (resId == 0) resId = arrowId; // no such icon
            }catch (Exception ex){
                resId = arrowId; // fallback to default
            }
        }

        return resId;
    }

    public int findLargeIcon(boolean smallIcon){
        float cloudyPres = XBAUtility.parseFloat(settings.getString("pressureCloudyIcon", "990"), 990.0f);
        float rainPres = XBAUtility.parseFloat(settings.getString("pressureRainyIcon", "960"), 960.0f);

        int id = smallIcon?R.drawable.sun_light:R.drawable.sun;

        // The switch points are midpoints between settings. With the defaults, rain covers up to
        // 975 and cloudy up to 1005, and anything higher shows sun. They are compared against
        // pMbars after the coefficient division in setValue.
        if(pMbars <= rainPres + (cloudyPres - rainPres)/2.0f){
            id = smallIcon?R.drawable.rain_light:R.drawable.rain;

        }else {
            float sunPres = XBAUtility.parseFloat(settings.getString("pressureSunnyIcon", "1020"), 1020.0f);

            if(pMbars <= cloudyPres + (sunPres - cloudyPres)/2.0f){
                id = smallIcon?R.drawable.cloudy_light:R.drawable.cloudy;
            }
        }

        return id;
    }

    public Bitmap createPressureBitmap(){
        String text;
        float value;
        int units;
        boolean useAltitude = settings.getBoolean("notifShowAltitude", false);
        if(useAltitude){
            float pressureValue = pMbars + unitsManager.pressureOffset();
            // Altitude comes from the offset-adjusted pressure through the standard-atmosphere
            // formula, and a nonzero altimeterMode subtracts the saved prevAltitude to show height
            // relative to it.
            float altitude = SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, pressureValue);

            if(unitsManager.isBaseAltUnit){
                value = altitude;
            }else {
                value = unitsManager.convertAltitude(altitude);
            }

            if(settings.getInt("altimeterMode", 0) != 0){
                value -= settings.getFloat("prevAltitude", -1.0f);
            }

            // The background array has seven entries, so only altitude codes 0 and 1 index it.
            units = unitsManager.mAltitudeUnits + 5;
            text = "%.1f";
        }else {
            units = unitsManager.pressureUnits();
            value = pressValue;
            switch (units) {
                case 3: // atm
                    text = "%.2f";
                    break;

                case 1: // inHg
                    text = "%.1f";
                    break;

                default:
                    text = "%.0f";
            }
        }

        text = String.format(Locale.ROOT, text, value);

        Bitmap bgData = BitmapFactory.decodeResource(mContext.getResources(), sNotifIconBgIds[units]);
        // The decoded resource is copied into a mutable ARGB_8888 bitmap because a Canvas draws
        // only on a mutable bitmap.
        Bitmap bmp = bgData.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bmp);

        Paint paint = new Paint();
        paint.setColor (Color.WHITE);
        paint.setTextSize(TEXT_SIZE);

        Rect textBounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), textBounds);

        float finalSize = TEXT_SIZE;

        // Text measured at 72 px is scaled to fill the width or 80% of the height, whichever is
        // smaller. Example: on a 128×128 background, text 256 px wide and 50 px tall gives 36 for
        // the width and about 147.5 for the height, so 36 is used.
        float fullSizeForW = TEXT_SIZE*bmp.getWidth()/textBounds.width();

        float yTruncMargin = 0.8f; // for better visual appearance

        float fullSizeForH = TEXT_SIZE*bmp.getHeight()*yTruncMargin/textBounds.height();


        finalSize = fullSizeForW<fullSizeForH ? fullSizeForW: fullSizeForH;
        paint.setTextSize(finalSize);
        paint.setTextAlign(Paint.Align.CENTER);

        // The text is centred horizontally, and its baseline is fixed at y = 40 whatever the
        // bitmap height.
        canvas.drawText(text, canvas.getWidth()/2, 40, paint);

        return bmp;
    }

    public void drawPlot(Context context,
                         Pair<long[], float[]> pressureData,
                         float axisWidth,
                         int axisColor,
                         float plotWidth,
                         int plotColor,
                         float labelSize,
                         int labelColor,
                         boolean fillPlot,
                         Canvas canvas){
        try {
            // prepare plotter
            Plotter plotter = new Plotter();
            // A new Plotter is built for each call and sized to the target canvas. The fill is set
            // only when fillPlot is on, and labelColor is passed for both label colours.
            plotter.setPlotSize(canvas.getWidth(), canvas.getHeight());
            plotter.setAxisParams(axisWidth, axisColor);
            plotter.setPlotParams(plotWidth, plotColor);
            if (fillPlot) {
                plotter.setFillColor(plotColor);
            }

            plotter.setLabelsParams(labelSize, labelColor, labelColor, unitsManager.pressureIndicatorFormat());

            // With null data, no values or labels are set, and the plotter gets only the no-data
            // warnings.
            if (pressureData != null) {
                String[] labels = createLabels(pressureData.first, false);
                plotter.setPlotValues(pressureData.second, labels);
            }

            plotter.setNoDataWarnings(context.getResources().getStringArray(R.array.no_data_warnings));

            plotter.drawPlot(canvas);
        } catch(Exception ex){
            if(Fabric.isInitialized()) {
                Crashlytics.logException(ex);
            }
        }
    }

    /**
     * labelCount runs from 1-length up to 0, so the newest point is always labelled and the others
     * are counted back from it. Example: 8 points with step 3 label indices 1, 4 and 7.
     */
    static public String[] createLabels(long[] timestamps, boolean detailed){
        String labels[] = new String[timestamps.length];

        // Step per point count: under 6 every point, under 12 every third, under 24 every fourth,
        // otherwise length/5, or length/7 when detailed. For example, 30 points give a step of 6.
        // Skipped points get empty strings, so the array stays aligned with timestamps.
        int skipLabels = 1;
        if(timestamps.length < 6){
            skipLabels = 1;
        } else if(timestamps.length < 12){
            skipLabels = 3;
        } else if(timestamps.length < 24){
            skipLabels = 4;
        } else {
            int labelsCount = detailed ? 7 : 5;
            skipLabels = timestamps.length/labelsCount;
        }

        // HH:mm with Locale.US gives 24-hour times whatever the device locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.US);

        Calendar calendar = Calendar.getInstance();
        String timeStr = null;
        for(int i = 0, labelCount = 1 - timestamps.length; i < timestamps.length; ++i, ++labelCount){
            if(labelCount%skipLabels != 0){
                labels[i] = "";
                continue;
            }

            calendar.setTimeInMillis(timestamps[i]);
            timeStr = dateFormat.format(calendar.getTime());
            labels[i] = timeStr;
        }

        return labels;
    }

    public final void updateArrows(){
        float beforeNormalize = prevMBars;

        mArrowSymbol = "\u21D2";
        arrowId = R.drawable.arrow_eq;

        // A stored previous value of 0 means there is no reference yet, so the level arrow stays.
        // Otherwise the arrow points down when the reading fell and up when it rose.
        if(beforeNormalize != 0){
            if(beforeNormalize > pMbars) {
                mArrowSymbol = "\u21D8";
                arrowId = R.drawable.arrow_down;
            }else if(beforeNormalize < pMbars) {
                mArrowSymbol = "\u21D7";
                arrowId = R.drawable.arrow_up;
            }
        }

    }
}
