/*
 * Live variant of the acceleration channel. It decodes parsed byte frames straight into the
 * output, and it registers for ECU resets so the sample window restarts from the current corrected
 * speed.
 */
package net.melmeza.melmeza.obd.channels.emulated;

import androidx.annotation.Keep;

import app.shared.core.engine.Ecu;
import app.shared.core.engine.signals.ResetListener;
import app.shared.core.obd.channels.emulation.EmulationSource;
import app.shared.core.obd.parse.ParseListener;
import app.shared.core.params.Parameter;

import java.util.Objects;

import net.melmeza.melmeza.parameters.Parameters;

public class Emulated$ChannelAcceleration$Live extends Emulated$ChannelAcceleration$Base<byte[]> implements ResetListener, ParseListener {

    @Keep
    public Emulated$ChannelAcceleration$Live(Parameter.Value param_union, EmulationSource<byte[]> chan_scalar) {

        super(param_union, chan_scalar);
        Ecu.Resets.listeners.add(this);
    }

    @Override
    public synchronized void onReset(boolean is_realtime, long ts) {
        if (is_realtime) {
            // Only realtime resets reseed the window, using VSS_COR converted to m/s.
            // requireNonNull throws if that parameter is missing, and the method is synchronized
            // with calculate so a reset cannot interleave with an add.
            Parameter vss = Parameters.registry.byName.get("VSS_COR");
            Objects.requireNonNull(vss);
            float vss_wheel = vss.value().get().floatValue();
            this.filter.reset(vss_wheel / 3.6F, ts);
        }
    }

    @Override
    public void onParse(byte[] data, long ts) {

        output.set(decode(data, ts));

    }

}
