/*
 * Log-replay wide-band channel with LogFile entries as the source type. Decoding and the linear
 * conversion come unchanged from the base class.
 */
package net.melmeza.melmeza.obd.channels.emulated;

import androidx.annotation.Keep;

import app.shared.core.obd.channels.emulation.EmulationSource;
import app.shared.core.obd.logs.LogFile;
import app.shared.core.params.Parameter;

public class Emulated$ChannelAirFuelRatio$WideBand$Log extends Emulated$ChannelAirFuelRatio$WideBand$Base<LogFile.Entry> {

    @Keep
    public Emulated$ChannelAirFuelRatio$WideBand$Log(Parameter.Value union_param, EmulationSource<LogFile.Entry> scalar_chan) {

        super(union_param, scalar_chan);
    }

}
