/*
 * Delegates calculate to the Integrator held in stats. Each subclass must assign stats in its
 * constructor, since calculate dereferences it without a check.
 */
package net.melmeza.melmeza.obd.channels.emulated;

import androidx.annotation.Keep;

import app.shared.core.obd.channels.emulation.EmulationSource;
import app.shared.core.obd.channels.emulation.Integrator;
import app.shared.core.params.Parameter;

public abstract class Emulated$ChannelFuel$Base<SRC> extends Emulated$EmuChannelBase<SRC> {

    public Integrator stats;

    @Keep
    public Emulated$ChannelFuel$Base(Parameter.Value param_union, EmulationSource<SRC> chan_scalar) {

        super(param_union, chan_scalar);

    }

    @Override
    public Number calculate(long ts, Number... args) {

        return this.stats.process(ts, args);

    }

}
