/*
 * Watches a parameter's signal level and raises range alarms against a two-entry limits array.
 * When the level changes, onLevelChanged builds and logs a warning text only if the new level is
 * HIGH while Polling.priority is LOW. In every case it then posts a GaugeLabelUpdater to the main
 * activity's UI thread, with that text or null and whether the level is HIGH. The nested
 * preferences hold each parameter's alarm switch and limits.
 */
package app.parameters.range;

import android.content.Context;
import android.content.res.Resources;

import app.listeners.UnitFormatter;
import app.log.Logger2;
import app.maps.loader.MapsHelper;
import app.res.ResourceHelper;
import app.text.StringBuilderFactory;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.parameters.GaugeLabelUpdater;
import net.melmeza.melmeza.parameters.Parameter;
import net.melmeza.melmeza.parameters.ParameterRegistry;
import net.melmeza.melmeza.preferences.BasePreference;
import net.melmeza.melmeza.preferences.Preferences$StringPreferenceWrapper;

import signal.LevelTracker;
import signal.SignalLevel;
import test.Polling;

public class RangeParameter extends LevelTracker {

    /**
     * Boolean preference whose key comes from the range-active string resource combined with the
     * parameter name, so each parameter keeps its own switch.
     */
    public static class EnabledPreference extends BasePreference {

        public EnabledPreference(Context context, String name, Boolean defaultValue) {
            super(context, ResourceHelper.resolve(context, R.string.preference_range_active, StringBuilderFactory.create(name)), defaultValue);
        }
    }

    /**
     * The max and min limits are stored as strings under keys built the same way, each from its
     * own string resource and the parameter name.
     */
    public static class MaxValuePreference extends Preferences$StringPreferenceWrapper {

        public MaxValuePreference(Context context, String name, String defaultValue) {
            super(context, ResourceHelper.resolve(context, R.string.preference_range_max, StringBuilderFactory.create(name)), defaultValue);
        }
    }

    public static class MinValuePreference extends Preferences$StringPreferenceWrapper {

        public MinValuePreference(Context context, String name, String defaultValue) {
            super(context, ResourceHelper.resolve(context, R.string.preference_range_min, StringBuilderFactory.create(name)), defaultValue);
        }
    }

    /**
     * Lower bound at index 0, upper bound at index 1; describe and isOutOfRange read both, so the
     * array needs at least two entries.
     */
    public final float[] limits;
    public final Parameter parameter;
    /**
     * Volatile, so a write made on one thread is seen by readers on other threads.
     */
    public volatile boolean active;

    public RangeParameter(Parameter parameter, boolean active, float[] limits) {
        this.parameter = parameter;
        this.active = active;
        this.limits = limits;
    }

    @Override // LevelTracker
    public final void onLevelChanged(SignalLevel state) {
        // Stays null unless the warning branch runs, and is then passed to the gauge updater as
        // is.
        String label = null;

        // Log the warning only when entering HIGH while the global level is LOW
        if (state == SignalLevel.HIGH && Polling.priority == SignalLevel.LOW) {
            Resources resources = MapsHelper.app.getResources();
            label = describe(resources, parameter.value, parameter.formatLabel(resources, false, false, true), (UnitFormatter) parameter.secondary);
            Logger2.info(label);
        }

        ParameterRegistry registry = ParameterRegistry.instance;
        MainActivity activity = MainActivity.getInstance();
        // With no activity there is no UI to refresh, so the update is skipped; runOnUiThread
        // keeps the gauge change on the UI thread.
        if (activity != null) {
            activity.runOnUiThread(new GaugeLabelUpdater(registry, label, activity, parameter, state == SignalLevel.HIGH));
        }
    }

    /**
     * Example: label Oil, value 95 and limits {10, 90} give the warning string, Oil, the formatted
     * 95 and its unit, then the outside string and <10÷90>; each number goes through the same
     * formatter.
     */
    public String describe(Resources resources, Number number, String label, UnitFormatter formatter) {
        return resources.getString(R.string.range_alarms_warning)
                + ": " + label
                + " " + formatter.format(number)
                + " " + formatter.unit
                + " " + resources.getString(R.string.range_alarms_outside) + " <" + formatter.format(limits[0]) + "÷" + formatter.format(limits[1]) + ">";
    }

    /**
     * Bounds are inclusive: with limits {10, 90}, 90 is in range and 90.1 is out.
     */
    public boolean isOutOfRange(float value) {
        float[] limits = this.limits;
        return value < limits[0] || value > limits[1];
    }
}
