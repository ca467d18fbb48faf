/*
 * Edits a pressure preference that is stored in millibars, while the dialog shows and accepts the
 * user's chosen units. Opening the dialog converts the stored text to display units. Closing it
 * with OK converts the typed value back to millibars before the base class saves it. The summary
 * shows the stored value converted, formatted and followed by a unit suffix. Each conversion first
 * reloads the units from the default shared preferences, and text that does not parse falls back
 * to the edit field's hint.
 */
package org.zalnovio.mubarometer.prefsexts;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import java.util.Locale;

import org.zalnovio.mubarometer.UnitsManager;

public class PressureEditTextPreference extends EditTextPreference
{
	public SharedPreferences mSettings;
	public UnitsManager mUnitsManager; 

	@SuppressWarnings("unused")
	public PressureEditTextPreference(Context context)
	{
		super(context);

		commonInit(context, false);
	}

	@SuppressWarnings("unused")
	public PressureEditTextPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// The ignoreFormat attribute in the app's own namespace makes the display use plain %f
		// instead of the units' scale format. It defaults to false.
		commonInit(context, attrs.getAttributeBooleanValue("http://mubarometer.zalnovio.org", "ignoreFormat", false));
	}

	@SuppressWarnings("unused")
	public PressureEditTextPreference(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		commonInit(context, attrs.getAttributeBooleanValue("http://mubarometer.zalnovio.org", "ignoreFormat", false));
	}

	public boolean mIgnoreFormat = false;

	@Override
	public void onAddEditTextToDialogView(View dialogView, EditText editText)
	{
		super.onAddEditTextToDialogView(dialogView, editText);
		
		editText.setText(convertPressure(editText.getText().toString()));
	}

	@Override
	public void onDialogClosed(boolean positiveResult)
	{
		// The conversion must come before super.onDialogClosed, which saves the edit field's text.
		// On cancel nothing is converted or saved.
		if (positiveResult)
		{
			EditText editText = getEditText();
			editText.setText(convertPressureToMBar(editText.getText().toString()));
		}
		
		super.onDialogClosed(positiveResult);
	}

	public final String convertPressureToMBar(String pressureStr)
	{
		String result = null;
		
		// An empty field returns the hint, which already holds millibars. Unparseable input also
		// returns the hint.
		if (TextUtils.isEmpty(pressureStr))
			return (String)getEditText().getHint();
		
		// The units are reloaded here so that the inverse conversion matches what convertPressure
		// showed when the dialog opened.
		mUnitsManager.setPressureUnits(mSettings);

		try
		{
			float value = Float.parseFloat(pressureStr);
			value = mUnitsManager.convertPressureToMBar(value);
			result = Float.toString(value);
		}
		catch(Exception ex)
		{
			result = (String)getEditText().getHint();
		}
		
		return result;
	}

	@Override
	public CharSequence getSummary()
	{
		mUnitsManager.setPressureUnits(mSettings);

		String pressureStr = super.getText();

		// When nothing is stored yet, the hint, which holds millibars, goes through the same
		// conversion as a stored value.
		if (TextUtils.isEmpty(pressureStr))
			pressureStr = (String)getEditText().getHint();

		// The summary text from the base class is used as a format string with two arguments: the
		// converted value and the unit suffix.
		return String.format(super.getSummary().toString(), 
				convertPressure(pressureStr), getContext().getString(mUnitsManager.pressureSuffixId()));
	}

	public final void commonInit(Context context, boolean ignoreFormat)
	{
		mSettings = PreferenceManager.getDefaultSharedPreferences(context);
		mIgnoreFormat = ignoreFormat; 
		mUnitsManager = new UnitsManager();
	}

	public final String convertPressure(String pressureStr)
	{
		String result = null;

		mUnitsManager.setPressureUnits(mSettings);

		try
		{
			float value = Float.parseFloat(pressureStr);
			value = mUnitsManager.convertPressure(value);
			// Locale.ROOT keeps a dot as the decimal separator, so the text put into the field
			// parses back with Float.parseFloat when the dialog closes.
			result = String.format(Locale.ROOT, mIgnoreFormat ? "%f" : mUnitsManager.pressureScaleFormat(), value);
		}
		catch(Exception ex)
		{
			result = (String)getEditText().getHint();
		}

		return result;
	}
}
