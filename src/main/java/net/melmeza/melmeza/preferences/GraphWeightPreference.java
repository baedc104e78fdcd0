/*
 * Integer seek-bar preference under the graph weight key, default 2; on creation it sets the title
 * and wires a number converter over the range array.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;

import androidx.preference.Preference;

import binding.PreferenceBinder;
import net.melmeza.melmeza.R;

/**
 * Line weight of the graphs, 1 to 10, 2 by default.
 */
public class GraphWeightPreference extends IntSeekBarPreference {
    public GraphWeightPreference(Context context) {
        super(context, R.string.pref_gui_graph_weight, 2);
    }

    @Override
    public final void onPreferenceCreated(Preference pref) {
        var preference = (_PreferenceInt) pref;
        preference.setTitle(R.string.pref_gui_graph_weight_name);
        // Converter and preference point at each other: the converter reports to the preference,
        // whose listener is the converter's built result.
        PreferenceBinder binder = new NumberConverter(IntRangeValues.class, Integer.class);
        binder.setValues(R.array.pref_gui_graph_weight_range);
        binder.listener = preference;
        preference.listener = binder.build();
    }
}
