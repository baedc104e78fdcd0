/*
 * Stores the pref_enabled setting through BasePreference, defaulting to true when unset.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;

import androidx.annotation.NonNull;

import net.melmeza.melmeza.R;

public class EnabledPreference extends BasePreference {
    public EnabledPreference(@NonNull Context context) {
        super(context, R.string.pref_enabled, true);
    }
}
