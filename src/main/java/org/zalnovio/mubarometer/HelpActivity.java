/*
 * Shows help text written as HTML in a themed dialog, with inline images loaded by drawable name
 * and links the user can tap.
 */
package org.zalnovio.mubarometer;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import org.zalnovio.mubarometer.pro.R;

public class HelpActivity extends ThemeableDialog {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);

        TextView textView = findViewById(R.id.textViewHelp);
        // The help string is formatted with the suffix string, then parsed as HTML; each img
        // source is looked up as a drawable resource name in this package.
        textView.setText(Html.fromHtml(getString(R.string.help, getString(R.string.help_suffix)), new Html.ImageGetter() {
            public Drawable getDrawable(String source) {
                int id = getResources().getIdentifier(source, "drawable", getPackageName());

                Drawable d = getResources().getDrawable(id);
                // Html only draws an image within its bounds, so they are set to the drawable's
                // own size.
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                return d;
            }
        }, null));
        // Without this movement method, links in the text would not respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
