package net.melmeza.melmeza.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences$_SeekBarPreferenceFloatWrapper extends FloatPreferenceBase
{ 
    public Preferences$_SeekBarPreferenceFloatWrapper(Context context, int i, Float f, Class<_Preference> cls) {
        super(context, i, f, (Class) cls);
    }

    public static class _Preference extends Preferences$_SeekBarPreference<Float>
    { 
        public _Preference(Context context) {
            super(context);
        }

        @Override
        public final Number toNumber(Object obj) {
            // The stored float, or obj when the key is absent or the preference does not persist.
            return getPersistedFloat((Float) obj);
        }

        @Override
        public final boolean persistNumber(Number number) {
            // Nothing is written when not persisting; then false is returned.
            return persistFloat((Float) number);
        }
    }
}
