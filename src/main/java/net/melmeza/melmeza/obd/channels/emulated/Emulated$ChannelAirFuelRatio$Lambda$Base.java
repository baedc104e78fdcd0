/*
 * Converts an air-fuel ratio input to lambda by dividing by 14.7, so 14.7 gives 1.0 and 16.17
 * gives 1.1.
 */
package net.melmeza.melmeza.obd.channels.emulated;

import androidx.annotation.Keep;

import app.shared.core.obd.channels.emulation.EmulationSource;
import app.shared.core.params.Parameter;

public abstract class Emulated$ChannelAirFuelRatio$Lambda$Base<SRC> extends Emulated$EmuChannelBase<SRC> {

    @Keep
    public Emulated$ChannelAirFuelRatio$Lambda$Base(Parameter.Value param_union, EmulationSource<SRC> chan_scalar) {
        super(param_union, chan_scalar);
    }

    @Override
    public Number calculate(long ts, Number... args) {

        float afr = args[0].floatValue();
        return afr / 14.7F;

    }

}
