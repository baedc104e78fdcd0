/*
 * Boolean preference shown as a plain androidx Preference; the two constructors differ only in
 * taking the key as a string or as a string resource id.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;

import androidx.preference.Preference;

public class BasePreference extends BooleanPreferenceBase {

    public BasePreference(Context context, String key, Boolean defaultValue) {
        super(context, key, defaultValue, Preference.class);
    }

    public BasePreference(Context context, int resourceId, Boolean defaultValue) {
        super(context, resourceId, defaultValue, Preference.class);
    }

}
