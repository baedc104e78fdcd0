/*
 * Scales the first input by Gearbox.speedFactor to give a corrected speed, so 100 with a factor of
 * 1.05 gives 105. The static factor is read on each call.
 */
package net.melmeza.melmeza.obd.channels.emulated;

import androidx.annotation.Keep;

import app.shared.core.obd.channels.emulation.EmulationSource;
import app.shared.core.params.Parameter;

import net.melmeza.melmeza.car.Gearbox;

public abstract class Emulated$ChannelVssCorrected$Base<SRC> extends Emulated$EmuChannelBase<SRC> {

    @Keep
    public Emulated$ChannelVssCorrected$Base(Parameter.Value param_union, EmulationSource<SRC> chan_scalar) {

        super(param_union, chan_scalar);

    }

    @Override
    public Number calculate(long ts, Number... args) {

        float speed = args[0].floatValue();
        return speed * Gearbox.speedFactor;

    }

}
