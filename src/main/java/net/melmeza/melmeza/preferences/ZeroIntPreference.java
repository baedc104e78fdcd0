/*
 * Keeps an integer under the pref_offset key, reading 0 when nothing is stored.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;

import androidx.annotation.NonNull;

import net.melmeza.melmeza.R;

public class ZeroIntPreference extends IntPreference {
    public ZeroIntPreference(@NonNull Context context) {
        super(context, R.string.pref_offset, 0);
    }
}
