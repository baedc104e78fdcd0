/*
 * Log-replay lambda channel with LogFile entries as the source type. It adds nothing, so decoding
 * and the division come unchanged from the base class.
 */
package net.melmeza.melmeza.obd.channels.emulated;

import androidx.annotation.Keep;

import app.shared.core.obd.channels.emulation.EmulationSource;
import app.shared.core.obd.logs.LogFile;
import app.shared.core.params.Parameter;

public class Emulated$ChannelAirFuelRatio$Lambda$Log extends Emulated$ChannelAirFuelRatio$Lambda$Base<LogFile.Entry> {

    @Keep
    public Emulated$ChannelAirFuelRatio$Lambda$Log(Parameter.Value param_union, EmulationSource<LogFile.Entry> source) {

        super(param_union, source);

    }

}
