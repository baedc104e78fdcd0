/*
 * Defines the motion-smoothing float seek bar, whose key and default are chosen by the adapter
 * type current at construction. The OBD2 ELM327 adapter gets one key/default pair and every other
 * type the GPS pair. On creation the preference is titled, and a NumberConverter binder, loaded
 * with a value array and given the preference as target, builds the change listener the preference
 * keeps. The nested class inflates a two-label layout and hands back only its seek bar.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;
import android.widget.SeekBar;
import android.widget.TextView;
import android.view.View;

import androidx.preference.Preference;

import app.main.AdapterType;
import binding.PreferenceBinder;
import app.ui.util.AppUtils;
import net.melmeza.melmeza.R;

public class AppPreferences$Gui$MotionSmoothingPreference
       extends Preferences$_SeekBarPreferenceFloatWrapper {

    public AppPreferences$Gui$MotionSmoothingPreference(Context context) {
        // resourceIds() runs before the private constructor, so the key is fixed when the object
        // is built; a later change of AdapterType.current does not affect an existing instance.
        this(context, resourceIds());
    }

    @Override
    public final void onPreferenceCreated(Preference pref) {
        var preference = (_Preference) pref;
        preference.setTitle(R.string.categoryTitle_Visual_FpsManagement);
        // The binder gets its value array and its target before build() is called, and the
        // listener it builds is stored on the same preference.
        PreferenceBinder binder = new NumberConverter();
        binder.setValues(R.array.onChange_GPS);
        binder.listener = preference;
        preference.listener = binder.build();
    }

    private AppPreferences$Gui$MotionSmoothingPreference(Context context, int[] resourceIds) {
        // resourceIds[0] is the key and resourceIds[1] a string resource parsed as the float
        // default; Float.parseFloat throws NumberFormatException if that string is not a number.
        super(context, resourceIds[0],
                Float.parseFloat(AppUtils.appContext.getResources().getString(resourceIds[1])),
                (Class<Preferences$_SeekBarPreferenceFloatWrapper._Preference>) (Class) _Preference.class);
    }

    // key and default value resources depend on the current adapter type
    private static int[] resourceIds() {
        return (AdapterType.current == AdapterType.OBD2$ELM327)
                ? new int[] { R.string.pref_gui_motion_smoothing, R.string.def_gui_motion_smoothing_obd }
                : new int[] { R.string.pref_gui_motion_smoothing_gps, R.string.def_gui_motion_smoothing_gps };
    }

    public static class _Preference extends Preferences$_SeekBarPreferenceFloatWrapper._Preference {

        public _Preference(Context context) {
            super(context);
        }

        @Override
        public final SeekBar createSeekBar() {
            // The layout is inflated with no parent; the two labels are filled in here and stay in
            // the same inflated tree as the seek bar that is returned.
            var customView = View.inflate(getContext(), R.layout._preference_seek_bar_2_labels, null);
            ((TextView) customView.findViewById(R.id.box_preference_X_12))
                    .setText(getContext().getString(R.string.gui_motion_smoothing_info_smoother));
            ((TextView) customView.findViewById(R.id.box_preference_X_6))
                    .setText(getContext().getString(R.string.gui_motion_smoothing_info_seamlessAnimation));

            return customView.findViewById(R.id.box_preference_X_12_6);
        }

    }

}
