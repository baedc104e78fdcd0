/*
 * Log-replay narrow-band channel with LogFile entries as the source type. The table and calculate
 * come unchanged from the base class.
 */
package net.melmeza.melmeza.obd.channels.emulated;

import androidx.annotation.Keep;

import app.shared.core.obd.channels.emulation.EmulationSource;
import app.shared.core.obd.logs.LogFile;
import app.shared.core.params.Parameter;

public class Emulated$ChannelAirFuelRatio$NarrowBand$Log extends Emulated$ChannelAirFuelRatio$NarrowBand$Base<LogFile.Entry> {

    @Keep
    public Emulated$ChannelAirFuelRatio$NarrowBand$Log(Parameter.Value param_union, EmulationSource<LogFile.Entry> source) {

        super(param_union, source);

    }

}
