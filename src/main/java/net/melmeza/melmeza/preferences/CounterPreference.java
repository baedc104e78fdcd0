/*
 * Keeps an integer under the pref_counter key, starting at 0 when nothing is stored.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;

import androidx.annotation.NonNull;

import net.melmeza.melmeza.R;

public class CounterPreference extends IntPreference {
    public CounterPreference(@NonNull Context context) {
        super(context, R.string.pref_counter, 0);
    }
}
