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
            float floatValue = (Float) obj;
            // SharedPreferences.getFloat returns the argument only when the key is absent. When
            // not persisting, the argument is returned unchanged.
            return N() ? b.e().getFloat(w, floatValue) : floatValue;
        }

        @Override
        public final boolean persistNumber(Number number) {
            float floatValue = (Float) number;
            if (!N()) {
                // Nothing is written when not persisting.
                return false;
            }
            // NaN as the default never equals any float, so an absent key is always written. A
            // stored NaN is rewritten every time.
            if (floatValue != (N() ? b.e().getFloat(w, Float.NaN) : Float.NaN)) {
                SharedPreferences.Editor editor = b.c();
                editor.putFloat(w, floatValue);
                O(editor);
            }
            return true;
        }
    }
}
