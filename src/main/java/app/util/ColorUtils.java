/*
 * Holds findActivity, which walks a view's context chain to reach the activity it belongs to.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/**
 * View and activity helpers.
 */
public final class ColorUtils {
    private ColorUtils() {
    }

    /** The activity the view belongs to, unwrapping context wrappers; null when there is none. */
    public static Activity findActivity(View view) {
        Context context = view.getContext();
        // A view built with a themed wrapper holds the wrapper, not the activity, so each step
        // peels one base context; the loop ends with null at the first context that is not a
        // wrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
