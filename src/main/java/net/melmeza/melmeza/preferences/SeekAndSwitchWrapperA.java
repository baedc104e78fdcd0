/*
 * Pairs a switch setting with an integer seek-bar setting shown in milliseconds. The activity
 * constructor first builds the seek-bar widget from the nested initializer. It then passes that
 * widget, together with a default read from a boolean resource, to the wrapper base. When the
 * switch widget is created, bindSwitch copies the wrapper's checked flag as the widget's
 * disable-dependents state, links the seek bar, and sets the title and summary.
 */
package net.melmeza.melmeza.preferences;

import android.app.Activity;
import android.content.Context;

import androidx.preference.Preference;

import app.ui.util.AppUtils;

public class SeekAndSwitchWrapperA extends Preferences$_SeekAndSwitchPreferenceWrapper {

    public SeekAndSwitchWrapperA(Activity activity) {
        // createPreference runs before the delegated constructor, so the seek-bar widget already
        // exists when it is handed over.
        this(activity, (Preferences$_SeekBarPreference) new SeekBarInitializer(activity).createPreference());
    }

    public SeekAndSwitchWrapperA(Context context, Preferences$_SeekBarPreference<? extends Number> preferenceA) {
        super(context, 2131952431, AppUtils.getBooleanResource(2131034118), preferenceA);
    }

    @Override
    public final void onPreferenceCreated(Preference preference) {
        bindSwitch((_Preference) preference);
    }

    @Override
    public final void bindSwitch(_Preference preference) {
        // Copies the wrapper's disable-dependents flag and seek bar onto each created widget.
        preference.setDisableDependentsState(checked);
        preference.seekBarPreference = seekBarPreference;

        preference.setTitle(2131952950);
        preference.setSummary(2131952951);
    }

    /**
     * Integer seek-bar setting whose default comes from an integer resource. On creation it shows
     * "ms" as the unit and swaps in a custom layout.
     */
    public static class SeekBarInitializer extends IntSeekBarPreference {
        public SeekBarInitializer(Context context) {
            super(context, 2131952430, AppUtils.getIntResource(2131427336));
        }

        @Override
        public final void onPreferenceCreated(Preference preference) {
            var preferenceInt = (Preferences$_SeekBarPreferenceIntWrapper._PreferenceInt) preference;
            preferenceInt.unit = "ms";
            preferenceInt.setLayoutResource(2131558633);

            // This converter is built with the integer range and Integer classes. It is then given
            // values from a resource, a step of 5, and this widget as its listener.
            var i = new NumberConverter(IntRangeValues.class, Integer.class);
            i.setValues(2130903475);
            i.step = 5;
            i.listener = preferenceInt;
            preferenceInt.listener = i.build();
        }
    }
}
