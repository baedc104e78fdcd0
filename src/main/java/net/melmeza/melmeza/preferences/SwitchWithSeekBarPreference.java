package net.melmeza.melmeza.preferences;

import android.app.Activity;
import android.content.Context;

import androidx.preference.Preference;

import net.melmeza.melmeza.R;
import app.ui.util.AppUtils;

/**
 * Pairs the fuel-unit switch, stored under pref_gui_fuelUnit with its default from the
 * ShowDieselEfficiency resource, with the efficiency-display integer seek bar created by
 * SeekBarIntPreference. On creation, bindSwitch sets the title and summary, then the
 * disable-dependents state, and links the seek bar.
 */
public class SwitchWithSeekBarPreference extends Preferences$_SeekAndSwitchPreferenceWrapper {

    public SwitchWithSeekBarPreference(Activity activity) {
        this(activity, (Preferences$_SeekBarPreferenceIntWrapper._PreferenceInt) new SeekBarIntPreference(activity).createPreference());
    }

    public SwitchWithSeekBarPreference(Context context, Preferences$_SeekBarPreferenceIntWrapper._PreferenceInt intPreference) {
        super(context, R.string.pref_gui_fuelUnit, AppUtils.getBooleanResource(R.bool.ShowDieselEfficiency), intPreference);
    }

    @Override
    public final void onPreferenceCreated(Preference pref) {
        bindSwitch((_Preference) pref);
    }

    /**
     * checked is forced to true before it is copied, so the seek bar is disabled while this
     * switch is on.
     */
    @Override
    public final void bindSwitch(_Preference switchPreference) {
        // This overwrites whatever checked held, so the default given to the constructor never
        // reaches the disable-dependents state set below.
        checked = true;
        switchPreference.setTitle(R.string.settings_dialog_title_gui_fuelUnit);
        switchPreference.setSummary(R.string.poppup_advanced_efficiency_display_message);
        switchPreference.setDisableDependentsState(checked);
        switchPreference.seekBarPreference = seekBarPreference;
    }

}
