package net.melmeza.melmeza.obd.channels.emulated;

import androidx.annotation.Keep;

import app.shared.core.obd.channels.emulation.EmulationSource;
import app.shared.core.obd.logs.LogFile;
import app.shared.core.params.Parameter;

/**
 * Variant fed by log entries; decode receives LogFile.Entry.
 */
public class Emulated$ChannelFuelFlow$Log extends Emulated$ChannelFuelFlow$Base<LogFile.Entry> {

    @Keep
    public Emulated$ChannelFuelFlow$Log(Parameter.Value param_union, EmulationSource<LogFile.Entry> source) {

        super(param_union, source);

    }

}
