/*
 * Static pass-throughs to the default shared preferences: a opens them, and b derives only the
 * file name, so callers can name that file without loading it.
 */
package androidx.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The shrunken name under which the code calls PreferenceManager's static helpers.
 */
public final class G_2 {
    private G_2() {
    }

    /** PreferenceManager.getDefaultSharedPreferences. */
    public static SharedPreferences a(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** The name of the default preferences file (package name + "_preferences"). */
    public static String b(Context context) {
        return context.getPackageName() + "_preferences";
    }
}
