/*
 * Live load channel. Each parsed byte frame goes through decode into the percentage calculation,
 * and the result is written to the output.
 */
package net.melmeza.melmeza.obd.channels.emulated;

import androidx.annotation.Keep;

import app.shared.core.obd.channels.emulation.EmulationSource;
import app.shared.core.obd.parse.ParseListener;
import app.shared.core.params.Parameter;

public class Emulated$ChannelCalculatedLoadValue$Live extends Emulated$ChannelCalculatedLoadValue$Base<byte[]> implements ParseListener {

    @Keep
    public Emulated$ChannelCalculatedLoadValue$Live(Parameter.Value param_union, EmulationSource<byte[]> source) {

        super(param_union, source);

    }

    @Override
    public void onParse(byte[] data, long ts) {

        output.set(decode(data, ts));

    }

}
