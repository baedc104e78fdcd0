/*
 * Log-replay load channel with LogFile entries as the source type. Decoding and the percentage
 * come unchanged from the base class.
 */
package net.melmeza.melmeza.obd.channels.emulated;

import androidx.annotation.Keep;

import app.shared.core.obd.channels.emulation.EmulationSource;
import app.shared.core.obd.logs.LogFile;
import app.shared.core.params.Parameter;

public class Emulated$ChannelCalculatedLoadValue$Log extends Emulated$ChannelCalculatedLoadValue$Base<LogFile.Entry> {

    @Keep
    public Emulated$ChannelCalculatedLoadValue$Log(Parameter.Value param_union, EmulationSource<LogFile.Entry> chan_scalar) {

        super(param_union, chan_scalar);

    }

}
