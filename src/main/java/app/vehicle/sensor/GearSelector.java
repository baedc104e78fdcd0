/*
 * Picks the gear whose ratio is nearest to REV divided by VSS, stores it in AppGlobals.sharedState
 * and notifies gear listeners when it changes. Gears count from 1, and 0 means no match.
 */
package app.vehicle.sensor;

import app.main.AppGlobals;
import app.main.ConnectionStateHolder;
import app.main.GearListener;
import net.melmeza.melmeza.system.SyncListIterator;
import sampling.SampleContext;
import app.gauge2.SettingsReader;

import java.lang.ref.WeakReference;

// Detects the current gear from the rpm/speed ratio
public class GearSelector extends RatioTableSensor {
    public final ConnectionStateHolder gearState = AppGlobals.sharedState;

    public GearSelector(SettingsReader s, ParameterSource im) {
        super(s, im);
    }

    @Override
    public final Number getValue(Object t, SampleContext sc) {
        // Zero speed makes gi infinite or NaN; no distance then beats Float.MAX_VALUE, and the
        // result is 0.
        final float gi = revSensor.getValue(t, sc).floatValue() / (vssSensor.getValue(t, sc).floatValue());
        float ds2 = Float.MAX_VALUE;
        int index = 0;
        for (int i = 0, len = ratios.length; i < len; i++) {
            float g = ratios[i];
            // Ratios of 1.0 or less are skipped, so the default table {1.0} always yields 0.
            // Example: 3000/60 = 50 against {120, 70, 50, 40} picks gear 3.
            if (g > 1.0F) {
                float ds1 = Math.abs(gi - g);
                if (ds1 < ds2) {
                    ds2 = ds1;
                    index = i + 1;
                }
            }
        }
        ConnectionStateHolder state = gearState;
        byte oldState = state.state;
        byte newState = (byte) index;
        if(oldState != newState) {
            state.state = newState;
            // Only moves to a gear above 0 are announced; up compares with the stored state, which
            // VehicleSpeedSensor also writes.
            if(newState > 0) {
                boolean up = newState > oldState;
                SyncListIterator h = state.listeners.iterator();
                while (h.hasNext()) {
                    Object l = ((WeakReference) h.next()).get();
                    if (l != null) {
                        ((GearListener) l).onGearChanged(newState, up);
                    } else {
                        h.remove();
                        state.cachedSize = -1;
                    }
                }
            }
        }
        return index;
    }


}
