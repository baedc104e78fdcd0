/*
 * Base preference that remembers the default value handed to it and offers a guard that throws
 * when the preference does not persist.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;

import androidx.preference.Preference;

public abstract class Preferences$_PreferenceWrapper$_Preference extends Preference
{ 
    /**
     * Holds the last value passed to setDefaultValue; seek bar subclasses use it as the fallback
     * when reading the persisted value.
     */
    public Object value;

    public Preferences$_PreferenceWrapper$_Preference(Context context) {
        super(context, null);
    }

    @Override
    public final void setDefaultValue(Object _value) {
        this.value = _value;
        super.setDefaultValue(_value);
    }

    /**
     * shouldPersist is false when there is no PreferenceManager, no key, or persistence is off;
     * callers rely on this throwing IllegalStateException before they read or write storage.
     */
    public final void requirePersisting() {
        if (!shouldPersist()) {
            throw new IllegalStateException("not persisting");
        }
    }
}
