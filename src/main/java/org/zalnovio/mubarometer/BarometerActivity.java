/*
 * Runs the main barometer screen: it reads the device pressure sensor, optionally smooths and
 * thresholds each reading, and shows it on a dial, in pressure and altitude text rows, and in an
 * optional mini graph. onCreate binds views and draws an empty dial. onResume calls
 * loadPreferences, which reapplies units, formatters, filter, graph, tracking and alert services,
 * then registers the sensor listener; onPause unregisters it and saves the altimeter state. Each
 * reading goes from onSensorChanged to updatePressureIndicator, which animates the needle on the
 * first reading and then updates the dial, altitude and graph. Preferences can be exported as a
 * serialized map and shared, or imported from a chosen file through a class whitelist, with a
 * pending storage permission finished in the next onResume.
 */
package org.zalnovio.mubarometer;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Pair;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.zalnovio.mubarometer.datafilters.DataFilter;
import org.zalnovio.mubarometer.datafilters.WeightedFilter;
import org.zalnovio.mubarometer.pro.R;
import org.zalnovio.xbalib.SimpleFileDialog;
import org.zalnovio.xbalib.XBAUtility;

/**
 * Activity that is the sensor listener for pressure events and the click target for its popup
 * menu; most state lives in public fields shared between the sensor callback, the preference
 * loader and the needle animation task.
 */
public class BarometerActivity
    extends BaseAdsActivity
    implements SensorEventListener, PopupMenu.OnMenuItemClickListener {
  /**
   * Request code of a granted permission waiting to be acted on, or -1 for none.
   * onRequestPermissionsResult stores it, and onResume runs the import when it is 0 (the code
   * importSettingsCommand asks with) and then resets it to -1.
   */
  public static int PENDING_PERMISSION_REQUEST = -1;

  /**
   * Preference keys for the number of fraction digits of the pressure, absolute altitude and
   * relative altitude texts, read in loadPreferences.
   */
  public static String sKeyIndicatorAccuracy = "indicatorAccuracy";
  public static String sKeyAbsAltIndicatorAccuracy = "absAltimeterAccuracy";
  public static String sKeyRelAltIndicatorAccuracy = "relAltimeterAccuracy";

  public SensorManager mSensorManager = null;
  /**
   * Count of bad readings skipped in a row while mSkipWrongData is on; reset after every accepted
   * reading.
   */
  public int triesCount = 0;

  /**
   * Buttons hidden when the layout offers the single overflow button instead.
   */
  public int[] mButMenuIds = new int[] {R.id.butMenu1, R.id.butMenu2, R.id.butMenu3};

  /**
   * 0 shows the pressure row, 1 the altitude row, any other value the combined row; cycled by
   * onAltimeterToggle only when the layout does not show both rows at once.
   */
  public int mIndicatorMode = 0;

  /**
   * The pattern has nine minimum fraction digits, but loadPreferences lowers the maximum, and
   * DecimalFormat then lowers the minimum to match: with 2 digits 1013.256 prints as "1013.26",
   * with 0 as "1013".
   */
  public DecimalFormat mIndicatorFormater = new DecimalFormat("0.000000000");
  public DecimalFormat mAbsAltIndicatorFormater = new DecimalFormat("0.000000000");
  public DecimalFormat mRelAltIndicatorFormater = new DecimalFormat("0.000000000");

  public String mPressureUnits;

  public BarometerView mViewBarometer;

  public View mPressureRow;
  public TextView mTextPressure;
  public TextView mTextPressureUnits;

  public View mAltitudeRow;
  public TextView mTextAltitude;
  public TextView mTextAltitudeUnits;
  public TextView mTextAltitudeMode;

  public View mCombinedRow = null;
  public TextView mTextPressure2 = null;
  public TextView mTextAltitude2 = null;
  public TextView mTextAltitudeUnits2 = null;
  public TextView mTextAltitudeMode2 = null;

  /**
   * True when the layout itself shows both rows; then the indicator mode is neither loaded nor
   * cycled.
   */
  public boolean mIsBothIndicatorsVisible;

  public UnitsManager mUnitsManager = new UnitsManager();

  /**
   * Null while smoothing is off; otherwise the same instance is reused across preference reloads.
   */
  public DataFilter mDataFilter = null;
  /**
   * Smallest change of the filtered reading that redraws the indicator in absolute altimeter mode,
   * read from "sensorSensitivity".
   */
  public float mPressureThreshold = 0.1f;
  /**
   * Pressure last drawn on the dial, in sensor units after the fix coefficient; used for marking
   * and for forced altitude redraws.
   */
  public float mCurrentPressure = 0.0f;
  /**
   * Last accepted pressure after the fix coefficient; 0 means no reading yet, which starts the
   * needle animation.
   */
  public float mPrevPressure = 0.0f;
  // The last reading as the sensor gave it, before the pressureFixCoeff division; redraws pass it.
  public float mPrevRawPressure = 0.0f;
  /**
   * Animated needle position, set to 970 by initBarometer and raised by mUpdatePressureTask.
   */
  public float mTempPressure = 0.0f;
  /**
   * In absolute mode the last altitude shown; in relative mode the reference that readings are
   * measured from. -100 marks a reset, and onPause saves it.
   */
  public float mPrevAltitude = -100.f;

  /**
   * Timestamp of the newest stored record, set by loadData; 0 until any record is found, which
   * keeps the periodic graph refresh off.
   */
  public long mLastRecordTime = 0;

  public Plotter mPlotter;
  public PressurePlotView mPressurePlotView;
  public View mViewBarometerGraphRow;

  /**
   * 0 is absolute and 1 relative altitude; also the index into mAltimeterModeIds for the mode
   * label.
   */
  public int mAltimeterMode = 0;
  public int[] mAltimeterModeIds = {
    R.string.altimeter_mode_abs, R.string.altimeter_mode_rel
  };

  /**
   * When true, readings that are unreliable or at most 760 are dropped, up to five in a row.
   */
  public boolean mSkipWrongData = false;
  public int mCurrentThemeId = R.style.LightWoodTheme;
  /**
   * Set by setupAlerts and cleared by the next sensor event, so the alerts service is started only
   * once a real pressure is known.
   */
  public boolean mRunAlertsLogger = false;

  /**
   * Non-null while the needle animation runs; updatePressureIndicator leaves the dial to the
   * animation during that time.
   */
  public Handler mTaskHandler = null;

  /**
   * PendingIntent that reopens this activity with the widget extra; onCreate checks that extra
   * together with "widgetOpenGraph" to open the graph screen at once.
   */
  public static PendingIntent hostAppIntent(Context context) {
    Intent intent = new Intent(context, BarometerActivity.class);
    intent.putExtra("org.zalnovio.mubarometer.widget", true);
    intent.setAction("org.zalnovio.mubarometer.widget");
    return PendingIntent.getActivity(context, 0, intent, 0);
  }

  /**
   * Binds views, sets up crash reporting and ads, draws an empty dial, and, on a widget launch,
   * may open the graph. Sensor registration and all preference-driven setup wait for onResume.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    SharedPreferences _prefs =
        PreferenceManager.getDefaultSharedPreferences(this);

    mCurrentThemeId = ThemeManager.themeId(this, _prefs);
    setContentView(R.layout.activity_barometer);

    // On first launch the crash-log opt-in is stored once, off for EU users and on for others.
    boolean _isFirstTime = _prefs.getBoolean("isFirstTime", true);
    if (_isFirstTime) {
      SharedPreferences.Editor _editor = _prefs.edit();
      _editor.putBoolean("isFirstTime", false);
      _editor.putBoolean("sendCrashlogs", !XBAUtility.isEUCitizen());
      _editor.apply();
    }

    // Crash reporting starts only when opted in; other crash-logging calls in this class check
    // Fabric.isInitialized first for that reason.
    boolean _sendCrashlogs = _prefs.getBoolean("sendCrashlogs", true);
    if (_sendCrashlogs) {
        Fabric.with(this, new Crashlytics());
    }

    AdsManager.initialize(this);

    mPressureRow = findViewById(R.id.pressureRow);
    mTextPressure = findViewById(R.id.textPressure);
    mTextPressureUnits = findViewById(R.id.textPressureUnits);

    mAltitudeRow = findViewById(R.id.altitudeRow);
    mTextAltitude = findViewById(R.id.textAltitude);
    mTextAltitudeUnits = findViewById(R.id.textAltitudeUnits);
    mTextAltitudeMode = findViewById(R.id.textAltitudeMode);

    // Taken from the layout's own visibilities before loadPreferences changes any row, so it tells
    // whether the layout shows both rows at once.
    mIsBothIndicatorsVisible =
        mPressureRow.getVisibility() == View.VISIBLE &&
        mAltitudeRow.getVisibility() == View.VISIBLE;

    mCombinedRow = findViewById(R.id.combinedRow);

    // Only some layouts have the combined row; otherwise its text views stay null, and every
    // update checks them before use.
    if (mCombinedRow != null) {
      mTextPressure2 = findViewById(R.id.textPressure2);
      mTextAltitude2 = findViewById(R.id.textAltitude2);
      mTextAltitudeUnits2 = findViewById(R.id.textAltitudeUnits2);
      mTextAltitudeMode2 = findViewById(R.id.textAltitudeMode2);
    }

    mViewBarometer = findViewById(R.id.viewBarometer);
    // Long press marks the current pressure; setupMarkerNeedle turns long clicks on only when the
    // marker is enabled.
    mViewBarometer.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View view) {
        markCurrentPressure();
        return true;
      }
    });

    mViewBarometer.setOnValueClickListener(
      new BarometerView.OnValueClickListener() {
        @Override
        public void onValueClick(View view) {
          changePressureUnits();
        }
      }
    );

    mViewBarometerGraphRow = findViewById(R.id.barometerGraphRow);
    mPressurePlotView = findViewById(R.id.barometerGraph);

    // The emboss mask filter is applied only below Android O and only after switching the view to
    // a software layer; any failure just leaves the text plain.
    try {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        TextView _textAd = findViewById(R.id.textAd);
        _textAd.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        MaskFilter _filter =
            new EmbossMaskFilter(new float[] {0, -1, 0.5f}, .8f, 15, 1f);
        _textAd.getPaint().setMaskFilter(_filter);
      }
    } catch (Exception ignored) {
    }

    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
      mTextAltitudeMode.setClickable(true);
      mTextAltitude.setClickable(true);
    }

    triesCount = 0;
    mSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);

    // Draws the dial with mUnitsManager's state before any preferences are applied to it;
    // loadPreferences in onResume calls initBarometer again with the saved settings.
    initBarometer(_prefs);

    Intent _intent;
    if (_prefs.getBoolean("widgetOpenGraph", false) &&
        (_intent = getIntent()) != null &&
        _intent.getBooleanExtra("org.zalnovio.mubarometer.widget", false)) {
      startActivity(new Intent(this, GraphActivity.class));
    }

    // Layouts that have an overflow button show it and hide the separate menu buttons.
    ImageView _moreMenu = findViewById(R.id.butMenu0);
    if (_moreMenu != null) {
      _moreMenu.setVisibility(View.VISIBLE);
      for (int _butId : mButMenuIds) {
        View _button = findViewById(_butId);
        if (_button != null)
          _button.setVisibility(View.GONE);
      }
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      BaseBarometerNotificationManager.createChannels(this);
    }
  }

  /**
   * Finishes a permitted import, applies preferences, and registers for pressure events at UI
   * rate. Registration fails, for example when getDefaultSensor returns null, and then an error
   * dialog is shown instead of the one-time web page notice.
   */
  @Override
  public void onResume() {
    super.onResume();

    if (PENDING_PERMISSION_REQUEST == 0) {
      importSettingsCommand();
    }

    PENDING_PERMISSION_REQUEST = -1;

    ServicesUtils.checkServiceRunning(
        this, ServicesUtils.LOGGER_SERVICE_ID);

    // Preferences are applied before registering, so the first reading already uses the loaded
    // units, filter and threshold.
    SharedPreferences _prefs = loadPreferences();

    if (mSensorManager == null) {
      mSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
    }

    if (!mSensorManager.registerListener(
            this, mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE),
            SensorManager.SENSOR_DELAY_UI)) {
      XBAUtility.showAlert(this, R.string.no_sensor_error_title,
                           R.string.no_sensor_error_description,
                           android.R.drawable.ic_dialog_alert);
    }
    else {
      showWebPageAlert(_prefs);
    }
  }

  /**
   * Stops sensor events and saves the altimeter mode and reference altitude so that relative mode
   * keeps its zero point.
   */
  @Override
  public void onPause() {
    super.onPause();

    mSensorManager.unregisterListener(this);

    SharedPreferences _prefs = PreferenceManager.getDefaultSharedPreferences(this);
    SharedPreferences.Editor _editor = _prefs.edit();
    _editor.putInt("altimeterMode", mAltimeterMode);
    _editor.putFloat("prevAltitude", mPrevAltitude);
    _editor.apply();
  }

  /**
   * Only a single granted permission is recorded; the action runs in onResume, because this
   * callback arrives before the activity resumes.
   */
  @Override
  public void onRequestPermissionsResult(
      int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    if (grantResults.length == 1 &&
        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      PENDING_PERMISSION_REQUEST = requestCode;
    }
  }

  /**
   * Accepted readings pass through the optional filter and then reach updatePressureIndicator. In
   * relative mode every reading redraws; in absolute mode only changes above mPressureThreshold
   * do.
   */
  @Override
  public void onSensorChanged(SensorEvent sensorEvent) {
    if (Sensor.TYPE_PRESSURE == sensorEvent.sensor.getType()) {
      float _pres = sensorEvent.values[0];

      // Skip up to five unreliable or implausibly low readings in a row
      if (mSkipWrongData) {
        if ((sensorEvent.accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE) ||
                (_pres <= 760)) {
            if (triesCount < 5) {
                triesCount++;
                return;
            }
        }
        // Reached by every good reading and by the sixth bad one in a row: after five skipped
        // unreliable readings the next is shown anyway and the count starts again.
        triesCount = 0;
      }

      if (mDataFilter != null) {
        _pres = mDataFilter.processValue(_pres);
      }

      // With threshold 0.1 and previous 1013.20, a reading of 1013.25 is ignored and 1013.35 is
      // shown; the difference is tested both ways instead of with an absolute value.
      if (mAltimeterMode != 1) {
        if (((mPrevPressure - _pres) > mPressureThreshold) ||
                ((_pres - mPrevPressure) > mPressureThreshold)) {
          updatePressureIndicator(_pres);
        }
      }
      else {
        updatePressureIndicator(_pres);
      }

      // One-shot: cleared before the call so a failing start is logged once and not retried on
      // every reading.
      if (mRunAlertsLogger) {
        mRunAlertsLogger = false;

        try
        {
          runAlertsLogger(_pres);
        }
        catch (Exception e) {
          if (Fabric.isInitialized()) {
            Crashlytics.logException(e);
          }
        }
      }
    }
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }

  /**
   * Toggles absolute and relative mode. Entering relative keeps the last absolute altitude as
   * zero: from 250 m, a reading of 252.3 m shows "2.30" with two digits. Returning to absolute
   * sets -100, so the next altitude differs by more than 0.5 and is drawn.
   */
  public void onAltitudeClick(View view) {
    mAltimeterMode = 1 - mAltimeterMode;
    if (mAltimeterMode == 0)
      mPrevAltitude = -100.0f;
    setAltitudeMode();
    updatePressureIndicator(mPrevRawPressure);
  }

  /**
   * Cycles 0, 1, 2, 0 and saves the mode; it does nothing when the layout shows both rows.
   */
  public void onAltimeterToggle(View view) {
    if (!mIsBothIndicatorsVisible) {
      mIndicatorMode += 1;
      if (mIndicatorMode > 2)
        mIndicatorMode = 0;

      showIndicatorRow();
      saveIndicatorRowMode();
    }
  }

  /**
   * The popup is anchored to the ad text; the gravity constructor exists only from KitKat, so
   * older versions use the default placement.
   */
  public void onOptionsMenuClick(View view) {
    PopupMenu _mnu;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
      _mnu = new PopupMenu(this, findViewById(R.id.textAd), Gravity.END);
    else
      _mnu = new PopupMenu(this, findViewById(R.id.textAd));
    MenuInflater _inflater = _mnu.getMenuInflater();
    _inflater.inflate(R.menu.actions, _mnu.getMenu());
    _mnu.setOnMenuItemClickListener(this);
    _mnu.show();
  }

  @Override
  public boolean onMenuItemClick(MenuItem menuItem) {
    processAction(menuItem.getItemId());
    return true;
  }

  /**
   * Layout buttons and menu items share the same ids, so both go through processAction.
   */
  public void onClick(View view) {
    processAction(view.getId());
  }

  /**
   * Keeps the raw value for later redraws and divides by the fix coefficient when it is above 1:
   * with 10, a raw 10132.5 becomes 1013.25. The first reading starts the animation task, and until
   * it ends the dial is updated only by that task.
   */
  public final void updatePressureIndicator(float pressure) {
    if (mPrevPressure == 0.0f) {
      mTaskHandler = new Handler();
      mTaskHandler.post(mUpdatePressureTask);
    }

    mPrevRawPressure = pressure;
    if (mUnitsManager.pressureFixCoeff > 1.0f)
      pressure = pressure / mUnitsManager.pressureFixCoeff;

    mPrevPressure = pressure;

    if (mTaskHandler == null)
      updateBarometerIndicator(pressure);

    if (mAltitudeRow.getVisibility() == View.VISIBLE) {
      updateAltitudeIndicator(pressure, false);
    }

    // The mini graph is reloaded only when the newest stored record is more than 45 minutes old,
    // so new logger data appears without reloading on each reading.
    if (mPressureRow.getVisibility() == View.VISIBLE &&
            mPlotter != null &&
            mLastRecordTime > 0 &&
            (System.currentTimeMillis() - mLastRecordTime) >
            (45 * 60 * 1000)) {
      setPlotData();
      mPressurePlotView.invalidate();
    }
  }

  public final void setAltitudeMode() {
    String _value = getString(mAltimeterModeIds[mAltimeterMode]);
    mTextAltitudeMode.setText(_value);

    if (mTextAltitudeMode2 != null)
      mTextAltitudeMode2.setText(_value);
  }

  /**
   * Absolute mode redraws only when forced or when the altitude moved by more than 0.5 from the
   * last shown value, and stores it as the new last value. Relative mode always redraws the
   * difference from the stored reference and never moves the reference.
   */
  public final void updateAltitudeIndicator(float pressure, boolean force) {
    float _value = mUnitsManager.altitude(pressure);

    if (mAltimeterMode == 0) {
      if (force ||
              (_value - mPrevAltitude > 0.5) ||
              (mPrevAltitude - _value > 0.5) ) {
        mPrevAltitude = _value;
        String _s = mAbsAltIndicatorFormater.format(_value);
        mTextAltitude.setText(_s);

        if (mTextAltitude2 != null)
          mTextAltitude2.setText(_s);
      }
    }
    else {
      String _s = mRelAltIndicatorFormater.format(_value - mPrevAltitude);
      mTextAltitude.setText(_s);

      if (mTextAltitude2 != null)
        mTextAltitude2.setText(_s);
    }
  }

  /**
   * Takes pressure in sensor units after the fix coefficient, converts it for display, and updates
   * the texts and the dial. The altitude is refreshed too when a combined row exists or the
   * altitude row is visible.
   */
  public final void updateBarometerIndicator(float pressure) {
    mCurrentPressure = pressure;
    float _pres = mUnitsManager.convertPressure(pressure);

    String _s = mIndicatorFormater.format(_pres);
    mTextPressure.setText(_s);

    if (mTextPressure2 != null) {
      mTextPressure2.setText(_s);
    }

    mViewBarometer.setCurrentValue(_pres, _s);
    if (mTextAltitude2 != null || mAltitudeRow.getVisibility() == View.VISIBLE)
      updateAltitudeIndicator(pressure, false);
  }

  /**
   * Sets the dial's scale from the unit range and converts the stored normal band and weather icon
   * levels to display units; an unreadable band falls back to its defaults. The needle is reset to
   * the range minimum, and the animation start to 970.
   */
  public final void initBarometer(SharedPreferences prefs) {
    UnitsManager.PressureRange _range = mUnitsManager.pressureRange();
    String _min = prefs.getString("pressureMinNormal", "1006.584f");
    String _max = prefs.getString("pressureMaxNormal", "1019.916f");

    float _normalMin;
    float _normalMax;

    try {
      _normalMin = XBAUtility.parseFloat(_min, 1006.584f);
      _normalMax = XBAUtility.parseFloat(_max, 1019.916f);
    }
    catch (NumberFormatException ex) {
      XBAUtility.logException(this, ex);
      _normalMin = 1006.584f;
      _normalMax = 1019.916f;
    }

    String _sunny = prefs.getString("pressureSunnyIcon", "1020");
    String _cloudy = prefs.getString("pressureCloudyIcon", "990");
    String _rainy = prefs.getString("pressureRainyIcon", "960");

    float _sunnyFlt = XBAUtility.parseFloat(_sunny, 1020);
    float _cloudyFlt = XBAUtility.parseFloat(_cloudy, 990);
    float _rainyFlt = XBAUtility.parseFloat(_rainy, 960);

    mViewBarometer.setBarBounds(
        _range.minValue, _range.maxValue,
        _range.tickDelta, _range.numSections,
        mUnitsManager.pressureScaleFormat(),
        mIndicatorFormater, mPressureUnits,
        mUnitsManager.convertPressureRaw(_normalMin),
        mUnitsManager.convertPressureRaw(_normalMax),
        prefs.getBoolean("showWeatherIcons", true),
        mUnitsManager.convertPressureRaw(_sunnyFlt),
        mUnitsManager.convertPressureRaw(_cloudyFlt),
        mUnitsManager.convertPressureRaw(_rainyFlt)
    );

    mViewBarometer.setCurrentValue(_range.minValue, "");
    // Kept in sensor units to match what updateBarometerIndicator stores, so marking before the
    // first reading saves the range minimum.
    mCurrentPressure = mUnitsManager.convertPressureToMBar(_range.minValue);
    mTempPressure = 970;

    setupMarkerNeedle(prefs);
  }

  /**
   * Reapplies every preference. Units go first, because the texts, formatters and dial all depend
   * on them; initBarometer runs after the formatters and unit suffix are set, because it passes
   * them to the dial. The last reading is redrawn after the dial reset, and a theme change
   * recreates the activity at the end.
   */
  public final SharedPreferences loadPreferences() {
    SharedPreferences _prefs = PreferenceManager.getDefaultSharedPreferences(this);
    mSkipWrongData = _prefs.getBoolean("skipWrongData", false);

    mUnitsManager.setPreferences(_prefs);

    String _value = getString(mUnitsManager.altitudeSuffixId());
    mTextAltitudeUnits.setText(_value);
    if (mTextAltitudeUnits2 != null) {
      mTextAltitudeUnits2.setText(_value);
    }

    int _defaultIndicatorPrecision =
        mUnitsManager.pressureIndicatorPrecision();
    int _precision = XBAUtility.parseInt(
        _prefs.getString(sKeyIndicatorAccuracy,
            Integer.toString(_defaultIndicatorPrecision)),
        _defaultIndicatorPrecision);
    mIndicatorFormater.setMaximumFractionDigits(_precision);

    _precision = XBAUtility.parseInt(
        _prefs.getString(sKeyAbsAltIndicatorAccuracy, "0"), 0);
    mAbsAltIndicatorFormater.setMaximumFractionDigits(_precision);

    _precision = XBAUtility.parseInt(
        _prefs.getString(sKeyRelAltIndicatorAccuracy, "2"), 2);
    mRelAltIndicatorFormater.setMaximumFractionDigits(_precision);

    mPressureUnits = getString(mUnitsManager.pressureSuffixId());
    mTextPressureUnits.setText(mPressureUnits);

    // Only layouts that show one row at a time restore the saved row mode.
    if (!mIsBothIndicatorsVisible) {
      mIndicatorMode = _prefs.getInt("indicatorMode", 0);
      showIndicatorRow();
    }

    boolean _showButtons = _prefs.getBoolean("showButtons", true);
    findViewById(R.id.buttonsLayout).setVisibility(
            _showButtons ? View.VISIBLE : View.GONE);

    _value = _prefs.getString("sensorSensitivity", "0.1");
    mPressureThreshold = XBAUtility.parseFloat(_value, 0.1f);

    setupFilters(_prefs);
    initBarometer(_prefs);
    setupPressureGraph(_prefs);
    setupTracking(_prefs);

    // Alert setup failures are logged and do not stop the rest of the reload.
    try
    {
      setupAlerts(_prefs);
    }
    catch (Exception e) {
      XBAUtility.logException(this, e);
    }

    if (mPrevPressure != 0)
      updatePressureIndicator(mPrevRawPressure);

    BaseBarometerAppWidget.updateWidgets(this);

    updateNotificationSettings(_prefs);

    if (mCurrentThemeId != ThemeManager.themeId(this, _prefs)) {
      recreate();
    }

    return _prefs;
  }

  /**
   * Turns off altitude in the notification where the utility reports the icon bug. It sends the
   * notification only when tracking and the notification bar are both on and a reading exists, and
   * removes it otherwise.
   */
  public final void updateNotificationSettings(SharedPreferences prefs) {
    boolean _isAltitudeShown = prefs.getBoolean("notifShowAltitude", false);
    if (_isAltitudeShown && XBAUtility.isIconBugPresent()) {
      prefs.edit().putBoolean("notifShowAltitude", false).apply();
    }

    if (prefs.getBoolean("pressureTracking", true) &&
        prefs.getBoolean("useNotifBar", false)) {
      if (mPrevPressure != 0)
        BarometerNotificationManager.sendNotification(this, mPrevRawPressure, null);
    }
    else {
      BaseBarometerNotificationManager.removeNotification(this);
    }
  }

  /**
   * Keeps the pressure logger in step with the preferences using "isLoggerRunning" and the last
   * applied interval and alarm-clock choice. When it is already running and the interval changes,
   * for example from 3600000 to 1800000, it is stopped, the new values are stored, and it is
   * started again with a toast. Turning tracking off stops it only when marked running.
   */
  public final void setupTracking(SharedPreferences prefs) {
    SharedPreferences.Editor _editor = prefs.edit();
    if (prefs.getBoolean("pressureTracking", true)) {
      long _period =
          Long.parseLong(prefs.getString("trackingInterval", "3600000"));
      boolean _isPeriodChanged =
          _period != prefs.getLong("previousTrackingInterval", 3600000L);

      boolean _runRequired = ! prefs.getBoolean("isLoggerRunning", false);

      // Where a foreground service is used, it is started at the same time as the first run of the
      // logger.
      if (_runRequired && ServicesUtils.useForegroundService()) {
        ServicesUtils.runForegroundService(this);
        _editor.putBoolean("isLoggerRunning", true);
      }

      if (!_runRequired) {
        boolean _useAlarmClock = prefs.getBoolean("useAlarmClock", false);
        boolean _wasAlarmClock =
            prefs.getBoolean("previousUseAlarmClock", false);

        if (_isPeriodChanged || _useAlarmClock != _wasAlarmClock) {
          stopPressureLogger();

          _editor.putLong("previousTrackingInterval", _period);
          _editor.putBoolean("previousUseAlarmClock", _useAlarmClock);
          _runRequired = true;
        }
      }

      if (_runRequired) {
        runPressureLogger(_isPeriodChanged);
        _editor.putBoolean("isLoggerRunning", true);
      }
    }
    else {
      if (prefs.getBoolean("isLoggerRunning", false)) {
        stopPressureLogger();
        if (ServicesUtils.useForegroundService()) {
          ServicesUtils.stopForegroundService(this);
        }
      }

      _editor.putBoolean("isLoggerRunning", false);
    }

    _editor.apply();
  }

  /**
   * Drops the filter when smoothing is off; otherwise creates a WeightedFilter once and reapplies
   * its settings from the preferences on each reload.
   */
  public final void setupFilters(SharedPreferences prefs) {
    if (!prefs.getBoolean("smoothingFilter", false)) {
      if (mDataFilter != null)
        mDataFilter = null;
    }
    else {
      if (mDataFilter == null)
        mDataFilter = new WeightedFilter();

      mDataFilter.setupFilter(prefs);
    }
  }

  /**
   * Alerts need both the switch and a nonzero alert value. A service not yet running, or one whose
   * interval changed (it is stopped first), is only flagged here; onSensorChanged starts it with
   * the next reading. Disabling stops a running service.
   */
  public final void setupAlerts(SharedPreferences prefs) {
    SharedPreferences.Editor _editor = prefs.edit();

    if (prefs.getBoolean("alerts", false)
            && XBAUtility.parseFloat(prefs.getString("alertValue", "0"), 0.f)
            != 0.f) {
      boolean _runRequired = !prefs.getBoolean("isAlertsRunning", false);

      if (!_runRequired) {
        long _period =
            Long.parseLong(prefs.getString("alertsInterval", "3600000"));
        boolean _isPeriodChanged =
            _period != prefs.getLong("previousAlertsInterval", 3600000L);

        if (_isPeriodChanged) {
          stopAlertsLogger();

          _editor.putLong("previousAlertsInterval", _period);
          _runRequired = true;
        }
      }

      mRunAlertsLogger = _runRequired;
    }
    else if (prefs.getBoolean("isAlertsRunning", false)) {
      stopAlertsLogger();
      _editor.putBoolean("isAlertsRunning", false);
    }

    _editor.apply();
  }

  /**
   * Showing the graph makes its row visible and builds or refreshes the plotter, logging any
   * failure. Hiding it detaches the plotter, which also stops the periodic refresh in
   * updatePressureIndicator because mPlotter is null.
   */
  public final void setupPressureGraph(SharedPreferences prefs) {
    if (prefs.getBoolean("pressureGraph", false)) {
      try {
        if (mViewBarometerGraphRow.getVisibility() != View.VISIBLE) {
          mViewBarometerGraphRow.setVisibility(View.VISIBLE);
        }

        initBarometerChart(prefs);

        mPressurePlotView.invalidate();
      }
      catch (Exception e ) {
        if (Fabric.isInitialized()){
          Crashlytics.logException(e);
        }
      }
    }
    else {
      mPressurePlotView.plotter = null;
      mPlotter = null;
      mViewBarometerGraphRow.setVisibility(View.GONE);
    }
  }

  /**
   * Exactly one of the three rows is visible afterwards; the altitude and combined modes also
   * refresh the mode label and force an altitude redraw from the current pressure.
   */
  public final void showIndicatorRow() {
    switch (mIndicatorMode) {
      case 0: {
        mPressureRow.setVisibility(View.VISIBLE);
        mCombinedRow.setVisibility(View.GONE);
        mAltitudeRow.setVisibility(View.GONE);
      }
      break;

      case 1: {
        mPressureRow.setVisibility(View.GONE);
        mCombinedRow.setVisibility(View.GONE);
        mAltitudeRow.setVisibility(View.VISIBLE);
        setAltitudeMode();
        updateAltitudeIndicator(mCurrentPressure, true);
      }
      break;

      default: {
        mPressureRow.setVisibility(View.GONE);
        mCombinedRow.setVisibility(View.VISIBLE);
        mAltitudeRow.setVisibility(View.GONE);
        setAltitudeMode();
        updateAltitudeIndicator(mCurrentPressure, true);
      }
      break;
    }
  }

  public final void saveIndicatorRowMode() {
    SharedPreferences _prefs = PreferenceManager.getDefaultSharedPreferences(this);
    _prefs.edit().putInt("indicatorMode", mIndicatorMode).apply();
  }

  /**
   * The plotter and its axis and line styles are created once; the fill, labels and data are
   * reapplied on each call so preference changes take effect.
   */
  public final void initBarometerChart(SharedPreferences prefs) {
    if (mPlotter == null) {
      mPlotter = new Plotter();
      mPlotter.setAxisParams(0.5f, Color.WHITE);
      mPlotter.setPlotParams(2.0f,  Color.parseColor("#5d677c"));
    }

    if (prefs.getBoolean("miniGraphFill", true)) {
      mPlotter.setFillColor(Color.parseColor("#5e80b0"));
    }
    else {
      mPlotter.disableGraphFill();
    }

    mPressurePlotView.plotter = mPlotter;
    mPlotter.setLabelsParams(
        12.0f, Color.WHITE, Color.WHITE, mUnitsManager.pressureIndicatorFormat());

    setPlotData();
  }

  /**
   * Shows the no-data warnings when loading failed or returned no values.
   */
  public final void setPlotData() {
    Pair<long[], float[]> _data = loadData();

    if (_data != null && _data.second.length != 0) {
      mPlotter.setPlotValues(_data.second, PressurePresentationProvider.createLabels(_data.first, true));
    }
    else {
      mPlotter.setNoDataWarnings(getResources().getStringArray(R.array.no_data_warnings));
    }
  }

  /**
   * Loads the period set in "miniGraphPeriod", 4 days (4 × 24 × 3600000 = 345600000 ms) by
   * default, and records the last timestamp in the result as mLastRecordTime. Load errors are
   * logged, and null is returned.
   */
  public final Pair<long[], float[]> loadData() {
    SharedPreferences _prefs = PreferenceManager.getDefaultSharedPreferences(this);

    String _period = _prefs.getString("miniGraphPeriod", "345600000");
    long _millis = XBAUtility.parseLong(_period, 4 * 24 * 3600000L);

    Pair<long[], float[]> _result = null;

    try {
      _result = PressureDataManager.loadDataForPeriod(this, _millis, mUnitsManager);
    } catch (Exception exception) {
      XBAUtility.logException(this, exception);
    }

    if (_result != null) {
      int _size = _result.first.length;
      if (_size > 0)
        mLastRecordTime = _result.first[_size - 1];
    }

    return _result;
  }

  /**
   * The toast appears only on a restart caused by an interval change, not on a first start.
   */
  public final void runPressureLogger(boolean isPeriodChanged) {
    ServicesUtils.runService(this, ServicesUtils.LOGGER_SERVICE_ID,
                             "trackingInterval", true);

    if (isPeriodChanged) {
      Toast.makeText(this, R.string.toast_logger_run, Toast.LENGTH_SHORT).show();
    }
  }

  public final void stopPressureLogger() {
    ServicesUtils.stopService(this, ServicesUtils.LOGGER_SERVICE_ID);
  }

  /**
   * Passes the current reading to saveAlertValue before marking alerts running and starting the
   * alert service with its interval key.
   */
  public final void runAlertsLogger(float pressure) {
    PressureDataManager.saveAlertValue(this, pressure);

    SharedPreferences _prefs =
        PreferenceManager.getDefaultSharedPreferences(this);

    _prefs.edit().putBoolean("isAlertsRunning", true).apply();

    ServicesUtils.runService(
        this, ServicesUtils.ALERT_SERVICE_ID, "alertsInterval", false);
  }

  public final void stopAlertsLogger() {
    ServicesUtils.stopService(this, ServicesUtils.ALERT_SERVICE_ID);
  }

  /**
   * With the marker off, long clicks are disabled and the dial gets -1 and an empty label. With it
   * on, the stored value (970 by default) is converted to display units and labelled with its
   * time, or with nothing when no time is stored.
   */
  public final void setupMarkerNeedle(SharedPreferences prefs) {
    boolean _showMarker = prefs.getBoolean("showMarker", false);
    if (!_showMarker) {
        mViewBarometer.setLongClickable(false);
        mViewBarometer.setMarkedValue(-1.f, "");
    } else {
        mViewBarometer.setLongClickable(true);
        float _value = prefs.getFloat("markedValue", 970);
        long _timeStamp = prefs.getLong("markedTimeStamp", -1);

        String _s = "";
        if (_timeStamp != -1) {
            _s = mUnitsManager.timeStampToStr(this, _timeStamp);
        }
        mViewBarometer.setMarkedValue(
                mUnitsManager.convertPressure(_value), _s);
    }
  }

  /**
   * Saves the pressure in sensor units, not display units, so setupMarkerNeedle can convert it
   * correctly after a unit change.
   */
  public final void markCurrentPressure() {
      float _value = mUnitsManager.convertPressure(mCurrentPressure);
      long _timeStamp = System.currentTimeMillis();
      String _s = mUnitsManager.timeStampToStr(this, _timeStamp);
      mViewBarometer.setMarkedValue(_value, _s);

      SharedPreferences _prefs = PreferenceManager.getDefaultSharedPreferences(this);
      SharedPreferences.Editor _editor = _prefs.edit();
      _editor.putFloat("markedValue", mCurrentPressure);
      _editor.putLong("markedTimeStamp", _timeStamp);
      _editor.apply();
  }

  /**
   * Swaps primary and secondary units, for example primary 0 and secondary "2" become "2" and "0",
   * then reloads everything with the new units.
   */
  public final void changePressureUnits() {
    SharedPreferences _prefs = PreferenceManager.getDefaultSharedPreferences(this);

    int _units = mUnitsManager.pressureUnits();
    String _secondaryUnits = _prefs.getString("pressureUnitsSecondary", "0");

    SharedPreferences.Editor _editor = _prefs.edit();
    _editor.putString("pressureUnits", _secondaryUnits).apply();
    _editor.putString("pressureUnitsSecondary", String.valueOf(_units)).apply();

    loadPreferences();
  }

  // Moves the needle step by step up to the first measured pressure
  public Runnable mUpdatePressureTask = new Runnable() {
    // Each step raises the position by 4 and reposts after 1 ms. From 970 to 1013.2 it shows 974
    // up to 1014 in 11 steps, then the exact reading. Clearing mTaskHandler hands the dial back to
    // updatePressureIndicator; a reading below the start shows at once.
    public void run() {
      if (mTempPressure < mPrevPressure) {
        mTempPressure += 4;
        updateBarometerIndicator(mTempPressure);
        mTaskHandler.postDelayed(mUpdatePressureTask, 1);
      }
      else {
        updateBarometerIndicator(mPrevPressure);
        if (mTaskHandler != null)
          mTaskHandler.removeCallbacks(mUpdatePressureTask);

        mTaskHandler = null;
      }
    }
  };

  /**
   * Maps a menu or button id to a screen, or runs an action and returns early. Any unlisted id
   * opens sensor information, or an error dialog when there is no pressure sensor. A failure to
   * start the screen is logged.
   */
  public final void processAction(int action) {
    Intent _intent;

    switch (action) {
      case R.id.butCopyright: {
        _intent = new Intent(this, AboutActivity.class);
      }
      break;

      case R.id.butHelp: {
        _intent = new Intent(this, HelpActivity.class);
      }
      break;

      case R.id.butSettings: {
        _intent = new Intent(this, PrefsActivity.class);
      }
      break;

      case R.id.butGraph:
      case R.id.barometerGraph: {
        _intent = new Intent(this, GraphActivity.class);
      }
      break;

      case R.id.butAltitudeGraph: {
        _intent = new Intent(this, GraphActivity.class);
        // The graph screen gets PressureMode false for altitude; other graph entries leave the
        // extra unset.
        _intent.putExtra("PressureMode", false);
      }
      break;

      case R.id.butDataTable: {
        _intent = new Intent(this, DataTableActivity.class);
      }
      break;

      case R.id.butFeedback: {
        sendFeedback();
        return;
      }

      case R.id.butOpenForum: {
        XBAUtility.openURLSafely(this, getString(R.string.forum_url));
        return;
      }

      case R.id.butOpenFaq: {
        XBAUtility.openURLSafely(this, getString(R.string.faq_url));
        return;
      }

      case R.id.butExportPrefs: {
        exportSettingsCommand();
        return;
      }

      case R.id.butImportPrefs: {
        importSettingsCommand();
        return;
      }

      default: {
        if (mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE) != null) {
          try {
            _intent = new Intent(this, SensorInfoActivity.class);
          }
          catch (Exception e) {
            if (Fabric.isInitialized()){
              Crashlytics.logException(e);
            }
            return;
          }
        }
        else {
          XBAUtility.showAlert(this, R.string.no_sensor_error_title,
                               R.string.no_sensor_error_description,
                               android.R.drawable.ic_dialog_alert);
          return;
        }
      }
    }

    try {
      startActivity(_intent);
    }
    catch (Exception e) {
      XBAUtility.logException(this, e);
    }
  }

  /**
   * Opens a chooser for a mail intent with the app name in the subject and device details in the
   * body; any failure is ignored.
   */
  public final void sendFeedback() {
    try {
      String _subject = getString(R.string.feedback_subject, getString(R.string.app_name));
      Intent _intent = new Intent(Intent.ACTION_VIEW);
      _intent.setData(Uri.parse("mailto:feedback@developer.example"));
      _intent.putExtra(Intent.EXTRA_SUBJECT, _subject);
      _intent.putExtra(Intent.EXTRA_TEXT, feedbackText());
      startActivity(Intent.createChooser(_intent, _subject));
    }
    catch (Exception ignored) { }
  }

  /**
   * Builds app version, Android release and SDK, maker, model and pressure sensor name; any
   * failure returns an empty string.
   */
  public final String feedbackText() {
    String _message = "";
    try {
      SensorManager _sensorManager =
              (SensorManager)getSystemService(Context.SENSOR_SERVICE);
      Sensor _sensor;
      String _sensorName = "";
      if (_sensorManager != null &&
              (_sensor = _sensorManager.getDefaultSensor(
                      Sensor.TYPE_PRESSURE)) != null) {
        _sensorName = _sensor.getName();
      }

      PackageInfo _packageInfo =
          getPackageManager().getPackageInfo(getPackageName(), 0);
      _message = String.format(
          "%s %s\nAndroid %s (sdk %s)\n%s %s\n%s\n-------\n\n ",
          getString(R.string.app_name), _packageInfo.versionName,
          Build.VERSION.RELEASE, Build.VERSION.SDK_INT,
          Build.MANUFACTURER, Build.MODEL, _sensorName);
    }
    catch (Exception ignored) {  }
    return _message;
  }

  /**
   * Shown once: the flag is saved before the dialog, so it is not shown again even if the dialog
   * is closed early. The message is HTML with clickable links.
   */
  public final void showWebPageAlert(SharedPreferences prefs) {
    if (!prefs.getBoolean("isWebPageAlertShown", false)) {
      prefs.edit().putBoolean("isWebPageAlertShown", true).apply();
      View _message = getLayoutInflater().inflate(R.layout.web_page_message, null);
      TextView _textMessage = _message.findViewById(R.id.textWebPageMessage);
      _textMessage.setText(Html.fromHtml(getString(R.string.web_page_message)));
      _textMessage.setMovementMethod(LinkMovementMethod.getInstance());

      new AlertDialog.Builder(this)
              .setTitle(R.string.web_page_title)
              .setView(_message)
              .setPositiveButton(android.R.string.ok, null)
              .create().show();
    }
  }

  /**
   * Exports to the cache, wraps the file in a content URI from the app's FileProvider authority,
   * and offers it to other apps through a share chooser.
   */
  public final void exportSettingsCommand() {
    File _exportedFile = exportSettingsToFile();

    Uri _fileUri = FileProvider.getUriForFile(
            this, "org.zalnovio.mubarometer.pro.fileprovider", _exportedFile);

    ShareCompat.IntentBuilder _builder = ShareCompat.IntentBuilder.from(this);
    _builder.setType("application/octet-stream");
    _builder.addStream(_fileUri);
    startActivity(_builder.createChooserIntent());
  }

  /**
   * Below Android M it imports at once. Otherwise, without read permission, it asks with request
   * code 0, and onRequestPermissionsResult with onResume restart the import after a grant.
   */
  public final void importSettingsCommand() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      importPrefs();
    }
    else {
      String _permission = android.Manifest.permission.READ_EXTERNAL_STORAGE;
      if (checkSelfPermission(_permission) ==
              PackageManager.PERMISSION_GRANTED) {
        importPrefs();
      }
      else {
        requestPermission(_permission, 0);
      }
    }
  }

  /**
   * Serializes the whole preference map into ExportedData/mBPreferences.prefs in the cache
   * directory. Write errors are ignored, and the stream is flushed and closed in every case.
   */
  public final File exportSettingsToFile() {
    ObjectOutputStream _objectOutputStream = null;
    File _file = null;

    try {
      File _cacheDir = getCacheDir();
      File _exportDir = new File(_cacheDir, "ExportedData");

      _exportDir.mkdirs();

      _file = new File(_exportDir, "mBPreferences.prefs");

      FileOutputStream _fileOutputStream = new FileOutputStream(_file);
      _objectOutputStream = new ObjectOutputStream(_fileOutputStream);
      SharedPreferences _prefs =
              PreferenceManager.getDefaultSharedPreferences(this);
      _objectOutputStream.writeObject(_prefs.getAll());
    } catch(IOException ignore) {
    } finally {
      if (_objectOutputStream != null){
        try {
          _objectOutputStream.flush();
          _objectOutputStream.close();
        }
        catch (IOException ignore) {}
      }
    }

    return _file;
  }

  /**
   * Lets the user pick a file, suggesting the export name and extension. On success all
   * preferences are reapplied; otherwise a toast shows the error text.
   */
  public final void importPrefs() {
    SimpleFileDialog _dialog = new SimpleFileDialog(this, "FileOpen",
            new SimpleFileDialog.SimpleFileDialogListener() {
              @Override
              public void onChosenDir(String chosenDir) {
                String _error = importPrefs(chosenDir);
                if (_error == null) {
                  loadPreferences();
                }
                else {
                  String _message =
                          getString(R.string.import_prefs_error_format, _error);
                  Toast.makeText(
                          BarometerActivity.this, _message, Toast.LENGTH_SHORT)
                          .show();
                }
              }
            });

    _dialog.Default_File_Name = "mBPreferences.prefs";
    _dialog.File_Name_Ext = ".prefs";
    _dialog.chooseFile_or_Dir();
  }

  /**
   * Returns null on success or the error message. Only classes named in PREFS_CLASSES may be
   * deserialized, and others throw InvalidClassException. Boolean, Float, Integer, Long and String
   * values are written back with their own types, and other value types, such as sets, are
   * skipped.
   */
  public final String importPrefs(String fileName) {
    String _error = null;

    ObjectInputStream _objectInputStream = null;

    try {
      File _file = new File(fileName);
      _objectInputStream = new ObjectInputStream(new FileInputStream(_file)) {
        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc)
                throws IOException, ClassNotFoundException {
          if (!PREFS_CLASSES.contains(desc.getName())) {
            throw new InvalidClassException(desc.getName(), "Unexpected class");
          }
          return super.resolveClass(desc);
        }
      };

      Map<String, ?> _entries = (Map<String, ?>)
              _objectInputStream.readObject();

      SharedPreferences _prefs =
              PreferenceManager.getDefaultSharedPreferences(this);
      SharedPreferences.Editor _editor = _prefs.edit();

      for (Map.Entry<String, ?> _entry : _entries.entrySet()) {
        Object _value = _entry.getValue();
        String _key = _entry.getKey();

        if (_value instanceof Boolean)
          _editor.putBoolean(_key, (Boolean) _value);
        else if (_value instanceof Float)
          _editor.putFloat(_key, (Float) _value);
        else if (_value instanceof Integer)
          _editor.putInt(_key, (Integer) _value);
        else if (_value instanceof Long)
          _editor.putLong(_key, (Long) _value);
        else if (_value instanceof String)
          _editor.putString(_key, ((String) _value));
      }

      _editor.apply();
    }
    catch (IOException e) {
      _error = e.getLocalizedMessage();
    }
    catch (ClassNotFoundException e) {
      _error = e.getLocalizedMessage();
    } finally {
      try {
        if (_objectInputStream != null) {
          _objectInputStream.close();
        }
      }
      catch (IOException ex) {}
    }

    return _error;
  }


  /**
   * Number is listed because the stream describes Integer, Long and Float together with their
   * superclass, which must also resolve.
   */
  private static final Set<String> PREFS_CLASSES = new HashSet<>(Arrays.asList(
          "java.util.HashMap", "java.util.LinkedHashMap", "java.util.HashSet",
          "java.util.LinkedHashSet", "java.lang.Boolean", "java.lang.Number",
          "java.lang.Integer", "java.lang.Long", "java.lang.Float",
          "java.lang.String"));

  /**
   * Asks for one permission using the action as the request code, which comes back in
   * onRequestPermissionsResult.
   */
  @TargetApi(Build.VERSION_CODES.M)
  public final void requestPermission(final String permission, final int action) {
    if (shouldShowRequestPermissionRationale(permission)) {
      requestPermissions(new String[]{permission}, action);
    }
    else {
      requestPermissions(new String[]{permission}, action);
    }
  }
}
