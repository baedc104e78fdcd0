/*
 * Keeps one long for each adapter type, under a key formatted from the type's name, defaulting to
 * Long.MAX_VALUE when nothing is stored.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;

import androidx.annotation.NonNull;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.system.app.MelmezaApp;
import app.main.AdapterType;

public class EnumLongPreference extends LongPreference {
    public EnumLongPreference(@NonNull MelmezaApp context, @NonNull AdapterType enumValue) {
        // The public constructor accepts the app object and passes it on as a plain Context.
        this((Context) context, enumValue);
    }
    private EnumLongPreference(@NonNull Context context, @NonNull AdapterType enumValue) {
        super(context, context.getString(R.string.pref_deviceless_gauge, enumValue.name()), Long.valueOf(Long.MAX_VALUE));
    }
}
