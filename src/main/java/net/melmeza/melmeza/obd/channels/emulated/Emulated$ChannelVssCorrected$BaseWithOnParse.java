/*
 * Adds byte-frame handling to the corrected-speed channel. Each parsed frame is decoded through
 * the inputs and calculate, and the result is written to the output for the demo and live
 * variants.
 */
package net.melmeza.melmeza.obd.channels.emulated;

import androidx.annotation.Keep;

import app.shared.core.obd.channels.emulation.EmulationSource;
import app.shared.core.obd.parse.ParseListener;
import app.shared.core.params.Parameter;

public abstract class Emulated$ChannelVssCorrected$BaseWithOnParse extends Emulated$ChannelVssCorrected$Base<byte[]> implements ParseListener {

    @Keep
    public Emulated$ChannelVssCorrected$BaseWithOnParse(Parameter.Value param_union, EmulationSource<byte[]> chan_scalar) {

        super(param_union, chan_scalar);

    }

    @Override
    public void onParse(byte[] bytes, long ts) {

        output.set(decode(bytes, ts));

    }

}
