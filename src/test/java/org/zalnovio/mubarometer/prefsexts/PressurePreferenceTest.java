/*
 * Robolectric tests of the settings screen's pressure entries and of the input filters on its
 * number fields. Pressure entries store millibars but show and edit values in the unit set by
 * pressureUnits; "0" gives mmHg here. The first test opens an entry's dialog by clicking its row,
 * types a value, presses OK, and reads both the stored string and the summary. The filter tests
 * type into an EditText's Editable one key at a time, so each edit passes the field's
 * InputFilters, and a refused edit leaves the text as it was.
 */
package org.zalnovio.mubarometer.prefsexts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.Editable;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.zalnovio.mubarometer.PrefsActivity;

@RunWith(RobolectricTestRunner.class)
public class PressurePreferenceTest {

    @Test
    public void pressureFieldShowsChosenUnitsAndStoresMbar() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Set before the activity is built so the screen shows mmHg.
        prefs.edit().putString("pressureUnits", "0").apply();
        PrefsActivity activity = Robolectric.buildActivity(PrefsActivity.class).setup().get();
        Preference pref = activity.findPreference("pressureMinNormal");

        // The default 1006.584 mbar, shown in mmHg at the scale's whole-number format.
        assertEquals("755 mmHg", pref.getSummary().toString());

        EditText field = tap(activity, pref);
        // 1006.584 mbar ÷ 1.33322 ≈ 754.99, which the whole-number format shows as 755.
        assertEquals("755", field.getText().toString());
        field.setText("760");
        ok(pref);
        // 760 mmHg is one standard atmosphere, 1013.25 mbar; the 0.01 tolerance allows for float
        // rounding.
        assertEquals(1013.25f, Float.parseFloat(prefs.getString("pressureMinNormal", "")), 0.01f);
        assertEquals("760 mmHg", pref.getSummary().toString());

        // Text that is no number keeps the hint, which is in mbar.
        tap(activity, pref).setText("x");
        ok(pref);
        // The stored string is exactly the hint's text, with no conversion and no rounding.
        assertEquals("1006.584", prefs.getString("pressureMinNormal", ""));

        // An emptied field stores the hint, already in mbar, as it is.
        Preference sunny = activity.findPreference("pressureSunnyIcon");
        tap(activity, sunny).setText("");
        ok(sunny);
        // Stays "1020" even though mmHg is selected: an empty field is not converted.
        assertEquals("1020", prefs.getString("pressureSunnyIcon", ""));
    }

    @Test
    public void realNumbersFilterOnOffsetFieldsKeepsOnlyRealNumbers() {
        PrefsActivity activity = Robolectric.buildActivity(PrefsActivity.class).setup().get();
        // getEditText gives the entry's field before any dialog opens, and its filters already act
        // on the Editable.
        Editable text = ((EditTextPreference) activity.findPreference("pressureOffset")).getEditText().getText();
        text.clear();
        // Trace: "-", "-0", "-05" refused, "-0.", "-0.2", "-0.2." refused, "-0.2a" refused. Each
        // refusal leaves the text as it was.
        for (String key : new String[] {"-", "0", "5", ".", "2", ".", "a"})
            text.append(key);
        // "-05", "-0.2." and "-0.2a" were refused.
        assertEquals("-0.2", text.toString());
        // The result "1-0.2" is refused, so the text stays "-0.2", and the next replace works on
        // that text.
        text.insert(0, "1"); // "1-0.2"
        // Replaces the "0" at index 1 of "-0.2" with "7", giving "-7.2".
        text.replace(1, 2, "7"); // "-7.2"
        assertEquals("-7.2", text.toString());
        // Replaces "-7" in "-7.2", giving "0.2".
        text.replace(0, 2, "0"); // "0.2" is fine
        // Replaces ".2" in "0.2", giving "0x", which is refused.
        text.replace(1, 3, "x"); // "0x": refused, the selection stays
        assertEquals("0.2", text.toString());
    }

    @Test
    public void floatFilterOnSmoothingFieldKeepsValuesInRange() {
        PrefsActivity activity = Robolectric.buildActivity(PrefsActivity.class).setup().get();
        Editable text = ((EditTextPreference) activity.findPreference("smoothingCoeff")).getEditText().getText();
        text.clear();
        // Trace: "." refused, "0", "0.", "0.5", "0.55", then "0.55-" refused; "0." is accepted
        // because Java parses it as 0.0.
        for (String key : new String[] {".", "0", ".", "5", "5", "-"})
            text.append(key);
        // "." does not parse and "0.55-" neither.
        assertEquals("0.55", text.toString());
        text.insert(0, "1"); // 10.55 is out of 0..1
        // Replaces "0.55" as a whole; "1" is kept, so the upper bound is inclusive.
        text.replace(0, 4, "1"); // 1 is the upper bound
        assertEquals("1", text.toString());

        // Bounds may come in either order.
        EditText field = new EditText(activity);
        // Reversed bounds still give the range -1..1: "20.55" is refused and "0.55" stays.
        field.setFilters(new InputFilter[] {new FloatInputFilter(1f, -1f)});
        for (String key : new String[] {"0", ".", "5", "5"})
            field.getText().append(key);
        field.getText().insert(0, "2");
        assertEquals("0.55", field.getText().toString());
    }

    /** Taps the preference's row on the settings screen, which opens its dialog. */
    private static EditText tap(PrefsActivity activity, Preference pref) {
        // Rows are matched by identity on the root screen only, so an entry inside a nested screen
        // is never clicked and its dialog never opens.
        PreferenceScreen screen = activity.getPreferenceScreen();
        ListAdapter rows = screen.getRootAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) == pref)
                screen.onItemClick(null, null, i, 0);
        }
        // Runs the work the click posted, so the dialog is showing before its field is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return ((EditTextPreference) pref).getEditText();
    }

    private static void ok(Preference pref) {
        ((AlertDialog) ((EditTextPreference) pref).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
