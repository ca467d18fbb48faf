/*
 * Keeps an edit only if the whole resulting text matches an optional minus, an optional integer
 * part and an optional dot with digits. Partial input such as "", "-" or "1." is allowed while
 * typing, but "01" is not.
 */
package org.zalnovio.mubarometer.prefsexts;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RealNumbersInputFilter implements InputFilter
{
    public final Pattern mPattern = Pattern.compile("(-)?(0|[1-9]+[0-9]*)?([\\.][0-9]*)?");

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend)
    {
        String result =
                dest.subSequence(0, dstart)
                        + source.toString()
                        + dest.subSequence(dend, dest.length());

        Matcher matcher = mPattern.matcher(result);

        if(matcher.matches())
            return null;

        // Returning the span being replaced undoes the edit.
        return dest.subSequence(dstart, dend);
    }
}
