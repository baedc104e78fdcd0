package net.melmeza.melmeza.preferences;

import android.app.Activity;
import android.content.Context;

import androidx.preference.Preference;

import binding.PreferenceBinder;
import net.melmeza.melmeza.R;
import app.ui.util.AppUtils;

/**
 * Pairs a switch stored under pref_data_pendingIntentRate, default false, with a millisecond seek
 * bar. The Activity constructor creates the nested seek-bar wrapper, takes the preference it
 * creates and passes that to the base wrapper. On creation, the switch copies the current checked
 * state into its disable-dependents state, gets a link to the seek bar and a title. The nested
 * class stores an integer under pref_data_pendingIntentRate_ms, defaulting to the
 * MIN_DATA_PENDING_INTENT_RATE resource.
 */
public class SwitchWithSeekBarOptionPreference extends Preferences$_SeekAndSwitchPreferenceWrapper {

    public SwitchWithSeekBarOptionPreference(Activity activity) {
        // The cast throws ClassCastException if createPreference returns anything other than a
        // Preferences$_SeekBarPreference.
        this(activity, (Preferences$_SeekBarPreference) new SeekBarMsPreference(activity).createPreference());
    }

    public SwitchWithSeekBarOptionPreference(Context context, Preferences$_SeekBarPreference<? extends Number> seekPreference) {
        super(context, R.string.pref_data_pendingIntentRate, Boolean.FALSE, seekPreference);
    }

    @Override
    public final void onPreferenceCreated(Preference pref) {
        bindSwitch((_Preference) pref);
    }

    @Override
    public final void bindSwitch(_Preference switchPreference) {
        // Unlike the fuel-unit switch, checked is copied as it stands and not forced to true.
        switchPreference.setDisableDependentsState(checked);
        switchPreference.seekBarPreference = seekBarPreference;
        switchPreference.setTitle(R.string.settings_dialog_hint_pendingIntentRate_ms);
    }

    public static class SeekBarMsPreference extends IntSeekBarPreference {

        public SeekBarMsPreference(Context context) {
            super(context, R.string.pref_data_pendingIntentRate_ms,
                    AppUtils.getIntResource(R.integer.MIN_DATA_PENDING_INTENT_RATE));
        }

        @Override
        public final void onPreferenceCreated(Preference pref) {
            var preference = (_PreferenceInt) pref;
            preference.unit = "ms";
            preference.setLayoutResource(R.layout._preference_seek_bar_value);

            // Same binder pattern as the other integer seek bars, over the onChange_delayMs array
            // with a step of 50 and "ms" as unit.
            PreferenceBinder binder = new NumberConverter(IntRangeValues.class, Integer.class);
            binder.setValues(R.array.onChange_delayMs);
            binder.step = 50;
            binder.listener = preference;
            preference.listener = binder.build();
        }

    }

}
