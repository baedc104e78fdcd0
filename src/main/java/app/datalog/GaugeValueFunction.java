/*
 * A numeric function that reports the value of the marker attached to a sample, or 0 when the
 * sample has no marker.
 */
package app.datalog;

import app.markers.Marker;
import sampling.SampleContext;
import net.melmeza.melmeza.parameters.Parameter;

public class GaugeValueFunction extends NumericFunction {

    public GaugeValueFunction(Parameter formula) {
        super(formula);
    }

    @Override
    public final Number getValue(Object sample, SampleContext timing) {
        Marker mark = ((Sample) sample).mark;
        return mark == null ? 0 : mark.value;
    }
}
