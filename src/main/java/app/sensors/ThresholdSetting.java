/*
 * A preference holding the set of threshold names; loadThresholds builds one Threshold per name
 * from its stored value and replaces SensorHub.thresholds.
 */
package app.sensors;

import android.content.Context;

import java.util.Set;

import net.melmeza.melmeza.system.app.MelmezaApp;
import app.prefs.PreferenceBase;

public final class ThresholdSetting extends PreferenceBase {

    public ThresholdSetting(Context context) {
        super(context, null, 2131952416, 0);
    }

    @Override
    public final int[] getTitleIds() {
        return new int[] {2131952415};
    }

    public static void loadThresholds(ThresholdSetting thresholdSetting, final MelmezaApp app) {
        final SensorHub sensorHub = SensorHub.INSTANCE;

        final Set<String> list = thresholdSetting.keys;
        // With no key set, the thresholds are left as they were.
        if (list != null) {
            final String[] names = list.toArray(new String[0]);

            final Threshold[] thresholds = new Threshold[names.length];

            int pos = 0;
            for (final String name : names) {
                ThresholdPreference preference = new ThresholdPreference(app, name);
                String s = (String) preference.getValue();
                // Float.parseFloat throws NumberFormatException on text that is not a number; the
                // default "0" gives 0.
                thresholds[pos++] = new Threshold(name, Float.parseFloat(s));
            }
            // Pairs built earlier still refer to the replaced Threshold objects, which onSample no
            // longer updates, so the pairs must be loaded again afterwards.
            sensorHub.thresholds = thresholds;
        }
    }
}
