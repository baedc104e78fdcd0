package net.melmeza.melmeza.preferences;

import android.content.Context;

import androidx.preference.Preference;

import binding.PreferenceBinder;
import net.melmeza.melmeza.R;
import app.ui.util.AppUtils;

/**
 * Integer seek bar for the gradient shift, stored under pref_gui_gradient_shift with the
 * LCD_GRADIENT_SHIFT integer as default, titled with the colours category and shown with a "%"
 * unit.
 */
public class SeekBarPercentPreference extends IntSeekBarPreference {

    public SeekBarPercentPreference(Context context) {
        super(context, R.string.pref_gui_gradient_shift, AppUtils.getIntResource(R.integer.LCD_GRADIENT_SHIFT));
    }

    @Override
    public final void onPreferenceCreated(Preference pref) {
        var preference = (_PreferenceInt) pref;
        preference.unit = "%";
        preference.setTitle(R.string.categoryTitle_Visual_Colors);

        // The listener is built from the onChange_gradientShift array with a step of 5, after the
        // preference is set as the binder's target.
        PreferenceBinder binder = new NumberConverter(IntRangeValues.class, Integer.class);
        binder.setValues(R.array.onChange_gradientShift);
        binder.step = 5;
        binder.listener = preference;
        preference.listener = binder.build();
    }

}
