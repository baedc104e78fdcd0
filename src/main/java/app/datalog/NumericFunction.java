/*
 * Base for datalog values computed from samples rather than from live replies. evaluate fills the
 * first sample's timing context from its duration and passes both to getValue.
 */
package app.datalog;

import sampling.SampleContext;
import timing.Timestamp;
import values.ValueSource;
import app.listeners.UnitFormatter;
import app.listeners.Units;
import binary.ParameterBase;
import net.melmeza.melmeza.parameters.Parameter;

public abstract class NumericFunction extends ParameterBase implements ValueSource {

    public NumericFunction(Parameter parameter) {
        super(parameter);
    }

    public Number evaluate(SampleCursor cursor) {
        // Only the first sample is used; the Sample[] constructor of SampleCursor puts an empty
        // sample there when the array is empty.
        Sample sample = ((Sample[]) cursor.samples)[0];
        long dur = sample.duration();
        SampleContext timing = sample.stats;
        UnitFormatter unit = Units.noUnit;
        // For example, a duration of 250 gives millis 250 and nanos 250,000,000.
        timing.nanos = 1000000L * dur;
        timing.millis = dur;
        return getValue(sample, timing);
    }

    /** Datalog functions read the samples of a log; they take no live replies. */
    @Override
    public void onResult(byte[] data, Timestamp time) {
    }
}
