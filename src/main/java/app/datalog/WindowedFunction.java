package app.datalog;

import sampling.SampleContext;
import app.listeners.UnitFormatter;
import app.listeners.Units;
import net.melmeza.melmeza.parameters.Parameter;

public abstract class WindowedFunction extends NumericFunction {

    public final int windowSize;

    public WindowedFunction(Parameter paramMath, int windowSize) {
        super(paramMath);
        // Capped at 3, the number of samples a FrameTemplate cursor allocates. A larger window
        // would index past the array.
        this.windowSize = Math.min(windowSize, 3);
    }

    /**
     * Passes the first windowSize samples to getValue and ignores what it returns. Subclasses
     * build up state and report it through result().
     */
    @Override
    public final Number evaluate(SampleCursor cursor) {
        Sample[] samples = (Sample[]) cursor.samples;
        int limit = windowSize;
        for (int i = 0; i < limit; i += 1) {
            Sample sample = samples[i];
            long dur = sample.duration();
            SampleContext timing = sample.stats;
            UnitFormatter unit = Units.noUnit;
            timing.nanos = 1000000L * dur;
            timing.millis = dur;
            getValue(sample, timing);
        }
        return result();
    }

    public abstract Number result();
}
