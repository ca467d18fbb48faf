/*
 * Applies the activity theme chosen in preferences through ThemeManager, for subclasses to build
 * on.
 */
package org.zalnovio.mubarometer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;

@SuppressLint("Registered")
public class ThemeableActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Subclasses call setContentView after super.onCreate, so their views inflate with this
		// theme.
		setTheme(ThemeManager.themeId(this, PreferenceManager.getDefaultSharedPreferences(this)));
	}
}
