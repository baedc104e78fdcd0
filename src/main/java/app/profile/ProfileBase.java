/*
 * PreferenceBase that keeps its Context for resource lookups by PreferenceFactory and exposes its
 * key set as an array.
 */
package app.profile;

import android.content.Context;

import app.prefs.PreferenceBase;

import java.util.Objects;
import java.util.Set;

public abstract class ProfileBase extends PreferenceBase {

    public final Context context;

    public ProfileBase(Context context, String name, int resId, int type) {
        super(context, name, resId, type);
        this.context = context;
    }

    public String[] entryKeys() {
        Set keys = this.keys;
        // Throws NullPointerException when keys is null; otherwise the array follows the set's
        // iteration order.
        Objects.requireNonNull(keys);
        String[] array = new String[0];
        String [] x = (String[])((Set)keys).toArray(array);
        return x;
    }
}
