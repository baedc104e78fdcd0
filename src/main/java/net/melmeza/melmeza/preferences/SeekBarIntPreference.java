package net.melmeza.melmeza.preferences;

import android.content.Context;

import androidx.preference.Preference;

import binding.PreferenceBinder;
import net.melmeza.melmeza.R;
import app.ui.util.AppUtils;

/**
 * Integer seek bar for the efficiency display, stored under pref_gui_efficiencyDisplay with the
 * MAX_FUEL_EFFICIENCY_KML integer as default, and shown with a "%" unit in a layout that displays
 * the value.
 */
public class SeekBarIntPreference extends IntSeekBarPreference {

    public SeekBarIntPreference(Context context) {
        super(context, R.string.pref_gui_efficiencyDisplay, AppUtils.getIntResource(R.integer.MAX_FUEL_EFFICIENCY_KML));
    }

    @Override
    public final void onPreferenceCreated(Preference pref) {
        var preference = (_PreferenceInt) pref;
        preference.unit = "%";
        preference.setLayoutResource(R.layout._preference_seek_bar_value);

        // The binder converts with IntRangeValues and Integer types over the
        // onChange_efficiencyDisplay array with a step of 5; its built listener is kept by the
        // preference, which is also the binder's target.
        PreferenceBinder binder = new NumberConverter(IntRangeValues.class, Integer.class);
        binder.setValues(R.array.onChange_efficiencyDisplay);
        binder.step = 5;
        binder.listener = preference;
        preference.listener = binder.build();
    }

}
