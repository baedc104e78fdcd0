/*
 * Expresses the first input as a percentage of a fixed 1020 full scale. An input of 510 gives 50
 * and 1020 gives 100, and nothing limits inputs above 1020.
 */
package net.melmeza.melmeza.obd.channels.emulated;

import androidx.annotation.Keep;

import app.shared.core.obd.channels.emulation.EmulationSource;
import app.shared.core.params.Parameter;

public class Emulated$ChannelCalculatedLoadValue$Base<SRC> extends Emulated$EmuChannelBase<SRC> {

    @Keep
    public Emulated$ChannelCalculatedLoadValue$Base(Parameter.Value param_union, EmulationSource<SRC> source) {

        super(param_union, source);

    }

    @Override
    public Number calculate(long ts, Number... args) {

        float rpm = args[0].floatValue();
        final float max_rpm = 1020F;
        return rpm / max_rpm * 100F;

    }

}
