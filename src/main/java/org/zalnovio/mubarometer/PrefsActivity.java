/*
 * Builds the settings screen from a preference resource and adapts it to the running Android
 * version and device. Entries the platform cannot support are removed or disabled, some options
 * are forced when a foreground service is used, numeric input filters are attached to text fields,
 * and the alert entries are set up. After setup it can jump straight into the detailed graph
 * sub-screen when the launching intent carries that flag. A missing intent is only logged as an
 * analytics event, and only when Fabric is initialized.
 */
package org.zalnovio.mubarometer;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.text.InputFilter;
import android.widget.ListAdapter;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import io.fabric.sdk.android.Fabric;

import org.zalnovio.mubarometer.prefsexts.FloatInputFilter;
import org.zalnovio.mubarometer.prefsexts.RealNumbersInputFilter;
import org.zalnovio.mubarometer.pro.R;
import org.zalnovio.xbalib.XBAUtility;

public class PrefsActivity extends PreferenceActivity {

    // Keys of preferences which holds a value of float type
    // placed in edit text fields
    public static String[] sRealValueEditorsKeys = { "alertValue", "pressureOffset", "altitudeOffset" };


    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The theme is set before super.onCreate so that the views are inflated with it.
        setTheme(ThemeManager.themeId(this,
                PreferenceManager.getDefaultSharedPreferences(this)));
        super.onCreate(savedInstanceState);

        // Every later findPreference lookup depends on the keys defined in this resource, and each
        // result is used without a null check.
        addPreferencesFromResource(R.xml.preferences);

        // Remove pro version entry
        PreferenceScreen topScreen = getPreferenceScreen();

        topScreen.removePreference(topScreen.findPreference("pr_pro_version"));

        // Altitude in notification is supported since SDK 23
        Preference showAltitudePref =  findPreference("notifShowAltitude");
        // Below API 23 the altitude option stays visible but disabled, and its summary explains
        // the version requirement; on newer devices it is disabled only when the icon bug check
        // reports true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            showAltitudePref.setEnabled(false);
            showAltitudePref.setSummary(R.string.pr_on_sdk23);
        } else {
            // Icon bug present on this device
            if (XBAUtility.isIconBugPresent()) {
                showAltitudePref.setEnabled(false);
                showAltitudePref.setSummary(R.string.pr_notif_not_allowed_m);
            }
        }

        // Below API 24 the alarm clock option is taken out of the tracking category entirely
        // rather than disabled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            PreferenceCategory trackingCategory =
                    (PreferenceCategory) findPreference("key_tracking_category");
            trackingCategory.removePreference(topScreen.findPreference("useAlarmClock"));
        }

        // With a foreground service the notification bar option is forced on and locked. The plot
        // option's dependency is then cleared so that it stays editable on its own.
        if (ServicesUtils.useForegroundService()) {
            CheckBoxPreference notifBar = (CheckBoxPreference)topScreen.findPreference("useNotifBar");
            notifBar.setChecked(true);
            notifBar.setEnabled(false);

            CheckBoxPreference showPlot = (CheckBoxPreference)topScreen.findPreference("notifWithPlot");
            showPlot.setDependency(null);
            showPlot.setEnabled(true);
        }

        // Setup smooth coeff text field input
        EditTextPreference smoothPref =
                (EditTextPreference)findPreference("smoothingCoeff");
        // setFilters replaces any filters already on the field, so only this filter applies.
        smoothPref.getEditText().setFilters(new InputFilter[] {
                new FloatInputFilter(0.0f, 1.0f) // between 0 and 1
        });

        // Each key in sRealValueEditorsKeys must name an EditTextPreference in the resource, or
        // the cast fails.
        for (final String key : sRealValueEditorsKeys) {
            EditTextPreference realValuePref =
                    (EditTextPreference)findPreference(key);

            realValuePref.getEditText().setFilters(
                    new InputFilter[] { new RealNumbersInputFilter()}
            );
        }

        setupAlertsPrefs();

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getBooleanExtra("DetailedGraphSettings", false)) {
                openDetailedGraphSettings();
            }
        } else {
            if (Fabric.isInitialized())
                Answers.getInstance().logCustom(new CustomEvent("PREFS_NULL_INTENT"));
        }
    } // onCreate


    public final void setupAlertsPrefs()
    {
        final PreferenceScreen topScreen = getPreferenceScreen();
        final PreferenceCategory category = (PreferenceCategory)findPreference("alertsCategory");

        // On API 26 and later, alert sound is set per notification channel. The in-app sound and
        // ringtone entries are therefore removed, and this entry opens the system channel settings
        // instead. Older versions drop that entry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final Preference notifSetting = topScreen.findPreference("alertsNotifSettings");
            notifSetting.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
            {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                    // This ID must equal the one the alerts notification channel was created with
                    // for the right channel settings to open.
                    intent.putExtra(Settings.EXTRA_CHANNEL_ID, "Alerts Channel");
                    startActivity(intent);
                    return true;
                }
            });

            category.removePreference(category.findPreference("alertsSound"));
            category.removePreference(category.findPreference("alertsRingtone"));
        } else {
            category.removePreference(category.findPreference("alertsNotifSettings"));
        }
    }


    public final void openDetailedGraphSettings()
    {
        PreferenceScreen topScreen = (PreferenceScreen)findPreference("topPrefScreen");
        PreferenceScreen detailedGraphParams = (PreferenceScreen)findPreference("detailedGraphScreen");

        // The nested screen is opened by finding its row in the root adapter and simulating a
        // click at that position; if no row matches, nothing opens.
        ListAdapter topScreenAdapter = topScreen.getRootAdapter();
        final int topScreenItems = topScreenAdapter.getCount();
        for (int i = 0; i < topScreenItems; i++) {
            if (topScreenAdapter.getItem(i).equals(detailedGraphParams)) {
                topScreen.onItemClick(null, null, i, 0);
                break;
            }
        }
    }
}
