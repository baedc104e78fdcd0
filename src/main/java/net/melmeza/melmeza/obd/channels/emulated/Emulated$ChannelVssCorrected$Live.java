/*
 * Live corrected speed that rejects jumps. When the acceleration implied against the previous
 * sample exceeds 29.43, it returns the current output instead of the new speed.
 */
package net.melmeza.melmeza.obd.channels.emulated;

import androidx.annotation.Keep;

import app.shared.core.obd.channels.emulation.EmulationSource;
import app.shared.core.params.Parameter;

import net.melmeza.melmeza.car.Gearbox;

public class Emulated$ChannelVssCorrected$Live extends Emulated$ChannelVssCorrected$BaseWithOnParse {

    public float last_speed;
    public long last_timestamp;

    @Keep
    public Emulated$ChannelVssCorrected$Live(Parameter.Value param_union, EmulationSource<byte[]> chan_scalar) {

        super(param_union, chan_scalar);
        this.last_timestamp = System.currentTimeMillis();

    }

    @Override
    public Number calculate(long ts, Number... args) {

        float speed = args[0].floatValue() * Gearbox.speedFactor;
        // km/h per ms to m/s^2
        float accel_val = (speed - this.last_speed) / (ts - this.last_timestamp) * 277.78F;
        this.last_speed = speed;
        this.last_timestamp = ts;

        // Ignore jumps above 3 g and keep the previous value
        if (Math.abs(accel_val) > 29.43F) {
            return output.get().floatValue();
        }

        return speed;

    }

}
