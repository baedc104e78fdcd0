/*
 * Live wide-band channel. Each parsed byte frame goes through decode into the linear conversion,
 * and the resulting ratio is written to the output.
 */
package net.melmeza.melmeza.obd.channels.emulated;

import androidx.annotation.Keep;

import app.shared.core.obd.channels.emulation.EmulationSource;
import app.shared.core.obd.parse.ParseListener;
import app.shared.core.params.Parameter;

public class Emulated$ChannelAirFuelRatio$WideBand$Live extends Emulated$ChannelAirFuelRatio$WideBand$Base<byte[]> implements ParseListener {

    @Keep
    public Emulated$ChannelAirFuelRatio$WideBand$Live(Parameter.Value param_union, EmulationSource<byte[]> chan_scalar) {
        super(param_union, chan_scalar);
    }

    @Override
    public void onParse(byte[] data, long ts) {

        output.set(decode(data, ts));

    }

}
