/*
 * Log-replay duty-cycle channel with LogFile entries as the source type. Decoding and the formula
 * come unchanged from the base class.
 */
package net.melmeza.melmeza.obd.channels.emulated;

import androidx.annotation.Keep;

import app.shared.core.obd.channels.emulation.EmulationSource;
import app.shared.core.obd.logs.LogFile;
import app.shared.core.params.Parameter;

public class Emulated$ChannelInjectorDutyCycle$Log extends Emulated$ChannelInjectorDutyCycle$Base<LogFile.Entry> {

    @Keep
    public Emulated$ChannelInjectorDutyCycle$Log(Parameter.Value param_union, EmulationSource<LogFile.Entry> channel) {

        super(param_union, channel);

    }

}
