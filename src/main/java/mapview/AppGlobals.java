/*
 * Holds one static application context, copied from AppUtils when the class is first loaded.
 */
package mapview;

import android.content.Context;

import app.ui.util.AppUtils;

/** Application-wide values for map and gear code; read after the application has started. */
public final class AppGlobals {
    /**
     * It is read once at class initialisation, so a later change to AppUtils.appContext is not
     * seen here.
     */
    public static final Context context = AppUtils.appContext;

    private AppGlobals() {
    }
}
