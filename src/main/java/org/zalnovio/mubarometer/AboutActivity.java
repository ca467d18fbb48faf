/*
 * Dialog-themed activity that fills an about screen's title and body from string resources,
 * rendered as HTML. Its click handlers open web pages through XBAUtility.openURLSafely.
 */
package org.zalnovio.mubarometer;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

import org.zalnovio.mubarometer.pro.R;
import org.zalnovio.xbalib.SafeLinkMovementMethod;
import org.zalnovio.xbalib.XBAUtility;

public class AboutActivity extends ThemeableDialog {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        Resources r = getResources();
        // get strings from resources and fill the text views
        TextView tv1 = findViewById(R.id.about_content);

        TextView tvTitle = findViewById(R.id.about_title);
        String versionName = r.getString(R.string.versionName);

        // The title string is formatted with the app name and the versionName resource.
        tvTitle.setText(Html.fromHtml(r.getString(R.string.about_title, getString(R.string.app_name), versionName)));
        // The body string takes the current calendar year as its format argument.
        tv1.setText(Html.fromHtml(r.getString(R.string.about_text, Calendar.getInstance().get(Calendar.YEAR))));
        // A link movement method makes the links in the HTML body respond to taps.
        tv1.setMovementMethod(SafeLinkMovementMethod.getInstance());
    }

    public void onMoreAppsClick(View v) {
        XBAUtility.openURLSafely(this, "https://play.google.com/store/apps/developer?id=Example+Developer");
    }

    public void onRateClick(View v) {
        XBAUtility.openURLSafely(this, "https://play.google.com/store/apps/details?id=org.zalnovio.mubarometer.pro");
    }

    public void onProVersionClick(View v) {
        XBAUtility.openURLSafely(this, "https://play.google.com/store/apps/details?id=org.zalnovio.mubarometer.pro.pro");
    }
    
    public void onFbClick(View v) {
        XBAUtility.openURLSafely(this, "https://www.facebook.com/ExamplePage");
    }
}
