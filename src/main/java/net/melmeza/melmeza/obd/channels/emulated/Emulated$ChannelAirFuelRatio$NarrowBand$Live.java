/*
 * Live narrow-band channel. Each parsed byte frame is decoded through the source inputs and the
 * table lookup, and the resulting ratio is written to the output.
 */
package net.melmeza.melmeza.obd.channels.emulated;

import androidx.annotation.Keep;

import app.shared.core.obd.channels.emulation.EmulationSource;
import app.shared.core.obd.parse.ParseListener;
import app.shared.core.params.Parameter;

public class Emulated$ChannelAirFuelRatio$NarrowBand$Live extends Emulated$ChannelAirFuelRatio$NarrowBand$Base<byte[]> implements ParseListener {

    @Keep
    public Emulated$ChannelAirFuelRatio$NarrowBand$Live(Parameter.Value param_union, EmulationSource<byte[]> source) {

        super(param_union, source);

    }

    @Override
    public void onParse(byte[] data, long ts) {

        output.set(decode(data, ts));

    }

}
