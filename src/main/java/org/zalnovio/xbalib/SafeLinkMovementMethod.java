/*
 * Makes links in a TextView tappable through LinkMovementMethod. When no app can handle a tapped
 * link, it catches the ActivityNotFoundException, logs it and treats the touch as handled.
 * getInstance creates one shared instance the first time it is called.
 */
package org.zalnovio.xbalib;

import android.content.ActivityNotFoundException;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

// Link movement method that ignores a tapped link when no app can open it, instead of crashing.
public class SafeLinkMovementMethod extends LinkMovementMethod {
    private static SafeLinkMovementMethod sInstance;

    public static MovementMethod getInstance() {
        if (sInstance == null)
            sInstance = new SafeLinkMovementMethod();
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        try {
            return super.onTouchEvent(widget, buffer, event);
        } catch (ActivityNotFoundException ex) {
            XBAUtility.logException(widget.getContext(), ex);
            // Returning true consumes the touch, so nothing else acts on it.
            return true;
        }
    }
}
