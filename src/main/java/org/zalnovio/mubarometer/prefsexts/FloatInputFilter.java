/*
 * Rejects an edit unless the text it would produce parses as a float between the two bounds, which
 * may be given in either order. Returning null keeps the edit and returning an empty string drops
 * it.
 */
package org.zalnovio.mubarometer.prefsexts;

import android.text.InputFilter;
import android.text.Spanned;

public class FloatInputFilter implements InputFilter
{
	public float minValue = 0;
	public float maxValue = 0;

	public FloatInputFilter(float minValue, float maxValue)
	{
		super();
		
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
	{
		try
		{
			String destWithoutChanges = dest.toString().substring(0, dstart) + dest.toString().substring(dend, dest.toString().length());
			// source.toString() is the new text and it will be inserted into the destination string dest
			String str = destWithoutChanges.substring(0, dstart) + source.toString() + destWithoutChanges.substring(dstart, destWithoutChanges.length());
			// Example: with bounds 0 and 100 and a field holding "9", typing "5" at the end gives
			// "95", which passes, and typing "0" after that gives "950", which is dropped. An
			// empty result or a lone "-" does not parse, so it is dropped too.
			if (isInRange(minValue, maxValue, Float.parseFloat(str)))
				return null;
		}
		catch(NumberFormatException ex)
		{
			ex.printStackTrace();
		}

		return "";
	}

	public final boolean isInRange(double bound1, double bound2, double value)
	{
		return bound2 > bound1 ? value >= bound1 && value <= bound2 : value >= bound2 && value <= bound1;
	}
}
