/*
 * Converts barometer readings, which are kept in millibars, into one of five display pressure
 * units, and converts altitude into meters or feet. It also supplies the matching label resources,
 * number formats and gauge ranges. Unit choices, offsets and an optional custom gauge range are
 * read from shared preferences by setUnits and setCustomRange. setPreferences runs them in that
 * order because the custom range is converted with the pressure unit already chosen. A unit index
 * picks entries from the parallel coefficient, label and range arrays, so those arrays must keep
 * the same order.
 */
package org.zalnovio.mubarometer;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.text.format.DateUtils;

import java.util.Calendar;

import org.zalnovio.mubarometer.pro.R;
import org.zalnovio.xbalib.XBAUtility;

public class UnitsManager {
    /**
     * Index into mPressureCoeffs, mPressureSuffix and mPressureRanges. Values above 4 make the
     * coefficient and label lookups throw ArrayIndexOutOfBoundsException.
     */
    public int mPressureUnits = 0; // value in [0..4]
    /**
     * Added to raw millibar readings before conversion in convertPressure and altitude, but not in
     * convertPressureRaw.
     */
    public float mPressureOffset; // offset in millibar
    /**
     * Multipliers from millibars to each unit. For example, 1013.25 mbar times 0.7500638 gives
     * about 760.0 mmHg.
     */
    public static float[] mPressureCoeffs = { // mmHg; inHg; mBD; atm; hPa
                0.7500638f, 0.02953f, 1.0f, 0.000986923f, 1.0f };

    public int mPressureSuffix[] = new int[] { R.string.pressure_units_mmHg,
            R.string.pressure_units_inHg, R.string.pressure_units_mBar,
            R.string.pressure_units_atms, R.string.pressure_units_hPa,
           };

    /**
     * When true, pressureRange returns the last entry of mPressureRanges whatever the pressure
     * unit is.
     */
    public boolean mIsCustomRange;

    // Ranges in mmHg; inHg; mBD; atm; hPa; the last entry holds the custom range
    // min, max, tick delta, number of sections
    public PressureRange[] mPressureRanges = new PressureRange[] {
           new PressureRange(710, 810, 10, 100),
           new PressureRange(26, 33, 1, 70),
           new PressureRange(920, 1080, 20, 80),
           new PressureRange(0.9f, 1.075f, 0.025f, 70),
           new PressureRange(920, 1080, 20, 80),
           new PressureRange(710, 810, 10, 100),
    };

    public float mAltitudeOffset;
    public int mAltitudeUnits; // value in [0..1]
    public int[] mAltitudeSuffix = new int[] {R.string.altitude_units_m,
            R.string.altitude_units_feet };
    public Calendar mCal;
    public static float sFeetPerMeter = 3.28084f;
    public boolean isBaseAltUnit;
    public float pressureFixCoeff;

    public class PressureRange { // in mmHg; inHg; mBD; atm; hPa
        public float minValue;
        public float maxValue;
        public float tickDelta;
        public int numSections;

        public PressureRange(float min, float max, float delta, int sections) {
            minValue = min;
            maxValue = max;
            tickDelta = delta;
            numSections = sections;
        }
    }

    public UnitsManager(SharedPreferences prefs) {
        mCal = Calendar.getInstance();
        setUnits(prefs);
    }

    public UnitsManager() {
        mCal = Calendar.getInstance();
        setUnits(0, 0, 0, 0, false);
    }

    public int pressureUnits() {
        return mPressureUnits;
    }

    /**
     * Only the pressure unit is read from prefs. The offsets, the altitude unit and the fix flag
     * are reset to zero or false.
     */
    public void setPressureUnits(SharedPreferences prefs) {
        setUnits(XBAUtility.parseInt(prefs.getString("pressureUnits", "0"), 0),
                0f, 0, 0f, false);
    }

    public float pressureOffset() {
        return mPressureOffset;
    }

    public void setPreferences(SharedPreferences prefs) {
        setUnits(prefs);
        setCustomRange(prefs);
    }

    public void setUnits(int pressureUnits, float pressureOffset,
            int altitudeUnits, float altitudeOffset, boolean landroverFix) {
        mPressureUnits = pressureUnits;
        mPressureOffset = pressureOffset;

        mAltitudeUnits = altitudeUnits;
        mAltitudeOffset = altitudeOffset;
        // Any altitude unit other than 0 makes altitude convert meters to feet.
        isBaseAltUnit = (mAltitudeUnits == 0);
        // Set to 100 when the fix flag is on and to 1 otherwise.
        pressureFixCoeff = (landroverFix ? 100 : 1);
    }

    public final void setUnits(SharedPreferences prefs) {
        // Each preference is stored as a string and parsed, with the second argument passed as the
        // fallback value.
        setUnits(XBAUtility.parseInt(prefs.getString("pressureUnits", "0"), 0),
                 XBAUtility.parseFloat(prefs.getString("pressureOffset", "0"), 0f),
                 XBAUtility.parseInt(prefs.getString("altitudeUnits", "0"), 0),
                 XBAUtility.parseFloat(prefs.getString("altitudeOffset", "0"), 0f),
                 prefs.getBoolean("landRoverFix", false));
    }

    public final void setCustomRange(SharedPreferences prefs){
        mIsCustomRange = prefs.getBoolean("customRange", false);
        if (mIsCustomRange){
            float rangeMin = XBAUtility.parseFloat(prefs.getString("pressureMinCustom", "946.0"), 946);
            float rangeMax = XBAUtility.parseFloat(prefs.getString("pressureMaxCustom", "1080.0"), 1080);
            int notches = XBAUtility.parseInt(prefs.getString("notches", "100"), 100);
            // Overwrites the shared custom slot in place. The minimum and maximum are read as
            // millibars and stored in the current pressure unit, so a unit change needs this
            // method to run again.
            PressureRange rng = mPressureRanges[5];
            rng.minValue = convertPressureRaw(rangeMin);
            rng.maxValue = convertPressureRaw(rangeMax);
            rng.numSections = notches;
            // With the defaults 946, 1080 and 100 notches, (1080 - 946) / 100 * 10 = 13.4 mbar.
            // That is about 10.05 when the unit is mmHg.
            rng.tickDelta = convertPressureRaw((rangeMax - rangeMin) / notches*10);
        }
    }

    public int altitudeSuffixId() {
        return mAltitudeSuffix[mAltitudeUnits];
    }

    public float convertAltitude(float altitude){
        return altitude * sFeetPerMeter;
    }

    public int pressureSuffixId() {
        return mPressureSuffix[mPressureUnits];
    }

    public String pressureScaleFormat() {
        // Scale labels use three decimals for atm, one for inHg and none for the other units.
        return ((mPressureUnits == 3) ? "%.3f" : ((mPressureUnits == 1) ? "%.1f"
                : "%.0f"));
    }

    public String pressureIndicatorFormat() {
        return ((mPressureUnits == 3) ? "%.3f" : ((mPressureUnits == 1) ? "%.2f"
                : "%.1f"));
    }

    /**
     * Decimal places matching pressureIndicatorFormat: 3 for atm, 2 for inHg, 1 otherwise.
     */
    public int pressureIndicatorPrecision() {
        return ((mPressureUnits == 3) ? 3 : ((mPressureUnits == 1) ? 2 : 1));
    }

    public PressureRange pressureRange() {
        return mPressureRanges[mIsCustomRange ? 5 : mPressureUnits];
    }

    public float convertPressure(float rawPressure) {
        return (rawPressure + mPressureOffset) * mPressureCoeffs[mPressureUnits];
    }

    public float convertPressureRaw(float rawPressure) {
        return (rawPressure) * mPressureCoeffs[mPressureUnits];
    }

    public float convertPressureToMBar(float pressure) {
        // Inverse of convertPressureRaw; the offset is not removed.
        return pressure / mPressureCoeffs[mPressureUnits];
    }

    public float altitude(float p) {
        // getAltitude measures against standard sea-level pressure and returns meters for the
        // offset-corrected reading. The altitude offset is added after any feet conversion, so it
        // is in the display unit.
        float alt = SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, p + pressureOffset());
        if (!isBaseAltUnit)
            alt = convertAltitude(alt);
        return alt + mAltitudeOffset;
    }

    public String timeStampToStr(Context cntx, long ts) {
        // Reuses the one mCal instance for every call.
        mCal.setTimeInMillis(ts);
        return DateUtils.formatDateTime(cntx, mCal.getTimeInMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_NO_YEAR
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
    }
}
