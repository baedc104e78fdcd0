/*
 * RangeParameter whose describe output is a resource string, ": ", the text ds, a space and the
 * number formatted by the given UnitFormatter.
 */
package net.melmeza.melmeza.parameters;

import android.content.res.Resources;

import app.parameters.range.RangeParameter;
import app.listeners.UnitFormatter;

public class ParameterLabelFormatter extends RangeParameter {

    public ParameterLabelFormatter(Parameter parameter, boolean enabled, float[] limits) {
        // Passes the parameter, flag and limits to RangeParameter unchanged.
        super(parameter, enabled, limits);
    }

    @Override
    public final String describe(Resources resources, Number number, String ds, UnitFormatter unitFormatter) {
        return resources.getString(2131952376) + ": " + ds + ' ' + unitFormatter.format(number);
    }

}
