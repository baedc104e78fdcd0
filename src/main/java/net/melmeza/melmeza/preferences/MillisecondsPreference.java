/*
 * Edits the pref_demo_time setting as an integer with a default from a resource, and labels its
 * widget with a title, a range array and an "ms" suffix.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.preference.Preference;

import net.melmeza.melmeza.R;

public class MillisecondsPreference extends IntEditNumberPreference {
    public MillisecondsPreference(@NonNull Context context) {
        super(context, R.string.pref_demo_time, context.getString(R.string.pref_default_demo_time));
    }

    @Override
    public final void onPreferenceCreated(@NonNull Preference preference) {
        _Preference numberPref = (_Preference) preference;
        numberPref.setTitle(R.string.pref_demo_time_name);
        numberPref.rangeResId = R.array.pref_milliseconds_range;
        numberPref.rangeSuffix = "ms";
        // Both callbacks apply the same title, range and suffix, so the widget ends up configured
        // alike whichever of them runs. onPreferenceCreated passes on to the parent's
        // bindPreference rather than its onPreferenceCreated.
        super.bindPreference(numberPref);
    }

    @Override
    public final void bindPreference(Preferences$_EditTextPreferenceWrapper._Preference preference) {
        _Preference numberPref = (_Preference) preference;
        numberPref.setTitle(R.string.pref_demo_time_name);
        numberPref.rangeResId = R.array.pref_milliseconds_range;
        numberPref.rangeSuffix = "ms";
        super.bindPreference(numberPref);
    }
}
