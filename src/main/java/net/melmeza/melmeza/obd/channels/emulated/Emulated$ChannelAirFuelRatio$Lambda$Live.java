/*
 * Live lambda channel. Each parsed byte frame goes through decode, which updates the source inputs
 * and runs the base calculate, and the result is written to the output.
 */
package net.melmeza.melmeza.obd.channels.emulated;

import androidx.annotation.Keep;

import app.shared.core.obd.channels.emulation.EmulationSource;
import app.shared.core.obd.parse.ParseListener;
import app.shared.core.params.Parameter;

public class Emulated$ChannelAirFuelRatio$Lambda$Live extends Emulated$ChannelAirFuelRatio$Lambda$Base<byte[]> implements ParseListener {

    @Keep
    public Emulated$ChannelAirFuelRatio$Lambda$Live(Parameter.Value param_union, EmulationSource<byte[]> source) {

        super(param_union, source);

    }

    @Override
    public void onParse(byte[] data, long ts) {

        output.set(decode(data, ts));

    }

}
