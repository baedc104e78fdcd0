/*
 * Wraps LinkMovementMethod's touch handling so that a failure to start a link's activity cannot
 * escape from the view.
 */
package app.ui.util;

import android.content.ActivityNotFoundException;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Opens the links of a text view; a link that no app can open is ignored instead of crashing.
 */
public final class SafeLinkMovementMethod extends LinkMovementMethod {
    /**
     * Shared by every HTML text view; created on first use.
     */
    public static SafeLinkMovementMethod instance;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // On failure the exception is only logged, and true marks the touch as handled so the text
        // view does not process it further.
        try {
            return super.onTouchEvent(widget, buffer, event);
        } catch (ActivityNotFoundException e) {
            AppUtils.logException(e);
            return true;
        }
    }
}
