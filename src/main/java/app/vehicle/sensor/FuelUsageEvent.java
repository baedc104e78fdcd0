/*
 * Carries one fuel amount and its time to each observer. accept adds them to the owner's throttle
 * window. When the add returns true, it sets the owner HIGH if the window's values sum above zero
 * and LOW otherwise.
 */
package app.vehicle.sensor;

import app.main.ConnectionStateHandler;
import app.main.ServiceHolderListener;
import signal.SignalLevel;
import net.melmeza.melmeza.system.Callback;

public final class FuelUsageEvent implements Callback {
    public final double amount;
    public final long timestamp;

    public FuelUsageEvent(double amount, long timestamp) {
        this.amount = amount;
        this.timestamp = timestamp;
    }

    @Override
    public final void accept(Object t) {
        float a = (float) amount;
        // The observer must be a ServiceHolderListener, or the cast throws.
        ConnectionStateHandler h = ((ServiceHolderListener) t).owner;
        if (h.throttle.add(timestamp, a)) {
            float s = 0.0F;
            for (float f : h.throttle.values) {
                s += f;
            }
            h.setState(s > 0.0F ? SignalLevel.HIGH : SignalLevel.LOW);
        }
    }
}
