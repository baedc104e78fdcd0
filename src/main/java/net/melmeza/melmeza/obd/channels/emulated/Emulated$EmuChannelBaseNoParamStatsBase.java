/*
 * Time-integrating base for stats. It keeps the previous timestamp and source value. elapsedHours
 * returns the non-negative hours since the last call, and integrate applies the trapezoid over
 * that span and stores the new value. ECU resets reseed both fields.
 */
package net.melmeza.melmeza.obd.channels.emulated;

import androidx.annotation.Keep;

import app.shared.core.engine.Ecu;
import app.shared.core.engine.signals.ResetListener;
import app.shared.core.obd.channels.emulation.Integrator;
import app.shared.core.params.Parameter;

public abstract class Emulated$EmuChannelBaseNoParamStatsBase extends Integrator implements ResetListener {

    public final Parameter.Value source;
    public long last_timestamp;
    public float last_value;

    @Keep
    public Emulated$EmuChannelBaseNoParamStatsBase(Parameter.Value source) {
        super(null);
        this.source = source;
        this.last_value = source.get().floatValue();
        this.last_timestamp = System.currentTimeMillis();
        Ecu.Resets.listeners.add(this);
    }

    public double elapsedHours(long ts) {

        // 1800000 ms later gives 0.5. A timestamp going backwards gives 0 but still moves the
        // stored timestamp.
        double h = (ts - this.last_timestamp) / 3600000D;
        this.last_timestamp = ts;
        return Math.max(h, 0D);
    }

    public double integrate(float src, double h) {

        double result = this.trapezoid(src, this.last_value, h);
        this.last_value = src;
        return result;
    }

    @Override
    public synchronized void onReset(boolean is_realtime, long ts) {
        this.last_value = this.source.get().floatValue();
        this.last_timestamp = ts;
    }

}
