/*
 * Applies the dialog theme chosen in preferences, so subclasses such as SensorInfoActivity open
 * styled as dialogs.
 */
package org.zalnovio.mubarometer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;

@SuppressLint("Registered")
public class ThemeableDialog extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Setting the theme before subclasses inflate their layout lets those views pick up the
		// dialog style.
		setTheme(ThemeManager.themeDialogId(PreferenceManager.getDefaultSharedPreferences(this)));
	}
}
