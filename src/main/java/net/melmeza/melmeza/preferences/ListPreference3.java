/*
 * A string setting shown as a list through the list wrapper's _Preference widget; subclasses such
 * as the theme and accent lists fill in the title and entries.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

public class ListPreference3 extends Preferences$_ListPreferenceWrapper {
    public ListPreference3(@NonNull Context context, @NonNull String key, String defaultValue) {
        super(context, key, defaultValue, _Preference.class);
    }
    public ListPreference3(@NonNull Context context, @StringRes int keyRes, String defaultValue) {
        super(context, keyRes, defaultValue, _Preference.class);
    }
}
