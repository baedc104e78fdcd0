/*
 * Reports range alarms for on/off parameters. The range check is inherited, but the warning text
 * shows the reading as a state instead of a number with limits.
 */
package app.parameters.range;

import android.content.res.Resources;

import app.listeners.UnitFormatter;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.parameters.Parameter;

public class ToggleParameter extends RangeParameter {

    public ToggleParameter(Parameter parameter, boolean active, float[] limits) {
        super(parameter, active, limits);
    }

    @Override
    public final String describe(Resources resources, Number number, String label, UnitFormatter formatter) {
        // Example: 0.9 becomes 0 through intValue and shows OFF, while 1 shows ON.
        return resources.getString(R.string.range_alarms_warning) + ": " + label + "  [" + (number.intValue() > 0? "ON" : "OFF") + "]";
    }
}
