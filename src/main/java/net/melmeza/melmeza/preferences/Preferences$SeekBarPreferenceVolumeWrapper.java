/*
 * Builds a seek bar preference that stores an integer slider position but reports a volume shaped
 * by a power curve to its change listener. onPreferenceCreated links the created preference back
 * to this wrapper and uses a PreferenceBinder to build the SeekBarValueHelper that the base seek
 * bar binds to. When the slider changes, the inherited trySetValue calls the overridden
 * validateChange, which converts the position to a float before asking the listener.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;

import androidx.preference.Preference;

import binding.PreferenceBinder;

public class Preferences$SeekBarPreferenceVolumeWrapper extends Preferences$_SeekBarPreferenceIntWrapper
{ 
    /**
     * Power applied in validateChange; for example, exponent 2 turns slider 50 into 0.5^2 = 0.25.
     */
    public final double exponent;

    public Preferences$SeekBarPreferenceVolumeWrapper(Context context, int i, Integer num, double d) {
        super(context, i, num,
                (Class<_PreferenceInt>) (Class) _Preference.class);
        this.exponent = d;
    }

    @Override
    public final void onPreferenceCreated(Preference preference) {
        _Preference minimalValueSeekBarPreference = (_Preference) preference;
        // Must be set before any change arrives, because validateChange dereferences the wrapper
        // to read the exponent.
        minimalValueSeekBarPreference.wrapper = this;
        minimalValueSeekBarPreference.setLayoutResource(2131558633);
        PreferenceBinder binder = new NumberConverter(IntRangeValues.class, Integer.class);
        binder.setValues(2130903465);
        // The maximum comes from a string resource, so its text must parse as an int or
        // NumberFormatException is thrown.
        binder.maxValue = Integer.parseInt(((Context) context).getString(2131953072));
        binder.listener = minimalValueSeekBarPreference;
        // The built helper becomes the listener that the base class binds to the inflated SeekBar
        // and asks for current and step values.
        minimalValueSeekBarPreference.listener = binder.build();
    }

    public static class _Preference extends Preferences$_SeekBarPreferenceIntWrapper._PreferenceInt
    { 
        public Preferences$SeekBarPreferenceVolumeWrapper wrapper;

        private _Preference(Context context) {
            super(context);
        }

        // Reports the slider position (0-100) on the wrapper's exponential volume curve.
        @Override
        public final boolean validateChange(Preference.OnPreferenceChangeListener changeListener, Number number) {
            Integer num = (Integer) number;
            Preferences$SeekBarPreferenceVolumeWrapper minimalValueSeekBarPreferenceWrapper = this.wrapper;
            minimalValueSeekBarPreferenceWrapper.getClass();
            // Only the listener sees the curved float; if it accepts, trySetValue persists the
            // original Integer position, not the curved value.
            return changeListener.onPreferenceChange(this, (float) Math.pow(((float) num.intValue()) / 100.0f, minimalValueSeekBarPreferenceWrapper.exponent));
        }
    }
}
