/*
 * Writes each value from a wrapped source into the target parameter and, when observers exist,
 * sends them a FuelUsageEvent with that value and the sample time.
 */
package app.vehicle.sensor;

import net.melmeza.melmeza.parameters.Parameter;
import net.melmeza.melmeza.system.WeakObserverList;
import sampling.SampleContext;
import values.ValueSource;

public class FuelRateSink implements PacketProcessor {
    /**
     * Static and not assigned in this class; notification is skipped while it is null or empty.
     */
    public static WeakObserverList observers;
    public final ValueSource source;

    public FuelRateSink(ValueSource source, int ignored) {
        this(source);
    }

    private FuelRateSink(ValueSource source) {
        this.source = source;
    }

    @Override
    public final Number getValue(Object t, SampleContext sc) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void process(Parameter param, byte[] packet, SampleContext sc) {
        // The raw packet is passed as the source's input object.
        Number n = source.getValue(packet, sc);
        param.setCurrentValue(n);
        if(observers != null && observers.size() > 0) {
            observers.forEach(new FuelUsageEvent(n.doubleValue(), sc.nanos));
        }
    }
}
