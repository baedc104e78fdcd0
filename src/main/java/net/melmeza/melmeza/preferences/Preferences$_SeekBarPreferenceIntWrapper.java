/*
 * Integer-backed seek bar preference: toNumber reads the stored int, using obj as the default, and
 * persistNumber writes the number as an int.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;

public abstract class Preferences$_SeekBarPreferenceIntWrapper extends IntPreferenceBase
{ 
    public Preferences$_SeekBarPreferenceIntWrapper(Context context, int i, Integer num, Class<_PreferenceInt> cls) {
        super(context, i, num, (Class) cls);
    }

    public static class _PreferenceInt extends Preferences$_SeekBarPreference<Integer>
    { 
        public _PreferenceInt(Context context) {
            super(context);
        }

        @Override
        public final Number toNumber(Object obj) {
            // obj must be an Integer or the cast throws ClassCastException; when the preference
            // does not persist, getPersistedInt returns obj.
            return getPersistedInt((Integer) obj);
        }

        @Override
        public final boolean persistNumber(Number number) {
            return persistInt((Integer) number);
        }
    }
}
