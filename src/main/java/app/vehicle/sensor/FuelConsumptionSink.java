/*
 * Integrates speed and fuel flow between processed packets to publish fuel used per distance, and
 * passes each interval's fuel, distance and duration to weakly held observers. The previous speed,
 * fuel value and timestamp sit in the FuelTimeState kept as the AccelBase sample. process
 * integrates from that sample to now and then overwrites it. Level events restart the sample and
 * also reset FL$INST when it is registered.
 */
package app.vehicle.sensor;

import signal.LevelEvent;
import parameters.ListenerAdapter;
import net.melmeza.melmeza.parameters.BasicParameter;
import net.melmeza.melmeza.parameters.Parameter;
import net.melmeza.melmeza.parameters.ParameterRegistry;
import net.melmeza.melmeza.system.SyncList;
import net.melmeza.melmeza.system.SyncListIterator;
import net.melmeza.melmeza.system.WeakObserverList;
import sampling.SampleContext;
import app.gauge2.SettingsReader;
import app.listeners.UnitFormatter;
import app.listeners.Units;

import java.lang.ref.WeakReference;

public class FuelConsumptionSink extends AccelBase implements PacketProcessor {
    /**
     * Static, so the observers are shared by all instances; entries are WeakReferences to
     * ListenerAdapter objects, and cleared ones are dropped in process.
     */
    public static final WeakObserverList observers = new WeakObserverList();
    public final Parameter fuelSensor;

    public FuelConsumptionSink(SettingsReader s, ParameterSource im) {
        // VSS$CAL and FL$FLW must both resolve to ParamValueGetter entries; their Parameters are
        // read directly.
        this(((ParamValueGetter) ((ParameterMap) im).getParam("VSS$CAL")).value,
                ((ParamValueGetter) ((ParameterMap) im).getParam("FL$FLW")).value);
    }

    private FuelConsumptionSink(final Parameter vssParam, final Parameter fuelParam) {
        // The first interval starts from the parameter values and the sample time at construction.
        super(new FuelTimeState(fuelParam.value.doubleValue(), vssParam.value.floatValue(), SampleContext.current().nanos), vssParam);
        fuelSensor = fuelParam;
    }

    @Override
    public final Number getValue(Object t, SampleContext sc) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void process(Parameter param, byte[] packet, SampleContext sc) {
        FuelTimeState fts = (FuelTimeState) this.sample;
        long ts = sc.nanos;
        float newSpeed = paramSource.value.floatValue();
        double newFuelValue = fuelSensor.value.doubleValue();
        long elapsed = ts - fts.timestamp;
        UnitFormatter unit = Units.noUnit;
        // nanoseconds to hours
        double ah = Math.max(elapsed / 3.6E12, 0.0D);
        double dist = MathUtil.trapezoidArea(newSpeed, fts.speed, ah);
        double fuelUsed = MathUtil.trapezoidArea(newFuelValue, fts.value, ah);
        // The state is overwritten before observers are notified, so the next call integrates from
        // this sample.
        fts.timestamp = ts;
        fts.speed = newSpeed;
        fts.value = newFuelValue;
        param.setCurrentValue(fuelUsed / dist);

        // cachedSize is set to -1 with each dead reference removed.
        SyncList list = observers.elements;
        SyncListIterator h = new SyncListIterator(list);
        while(h.hasNext()) {
            Object l = ((WeakReference) h.next()).get();
            if(l != null) {
                ((ListenerAdapter) l).owner.onSample(fuelUsed, dist, elapsed);
            } else {
                h.remove();
                observers.cachedSize = -1;
            }
        }
    }

    @Override
    public final void onEvent(Object e) {
        LevelEvent se = (LevelEvent) e;
        updateSample(se);
    }

    @Override
    public final SpeedSample newSample(long t, float relativeSpeed) {
        return new FuelTimeState(fuelSensor.value.doubleValue(), relativeSpeed, t);
    }

    @Override
    public final void updateSample(LevelEvent e) {
        super.updateSample(e);
        final BasicParameter p = ParameterRegistry.instance.get("FL$INST", false);
        if(p != null) {
            p.reset();
        }
    }
}
