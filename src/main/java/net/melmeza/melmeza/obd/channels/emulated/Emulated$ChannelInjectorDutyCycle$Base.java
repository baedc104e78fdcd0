/*
 * Computes injector duty cycle as rpm (first input) times pulse width (second input) divided by
 * 1200. For example, 3000 and 4 give 10.
 */
package net.melmeza.melmeza.obd.channels.emulated;

import androidx.annotation.Keep;

import app.shared.core.obd.channels.emulation.EmulationSource;
import app.shared.core.params.Parameter;

public class Emulated$ChannelInjectorDutyCycle$Base<SRC> extends Emulated$EmuChannelBase<SRC> {

    @Keep
    public Emulated$ChannelInjectorDutyCycle$Base(Parameter.Value param_union, EmulationSource<SRC> source) {

        super(param_union, source);

    }

    @Override
    public Number calculate(long ts, Number... args) {

        float ipw = args[1].floatValue();
        float rpm = args[0].floatValue();
        return rpm * ipw / 1200F;

    }
}
