/*
 * Converts a wide-band sensor input linearly to an air-fuel ratio as input times 2 plus 10. An
 * input of 0 gives 10, 2.35 gives 14.7, and 5 gives 20.
 */
package net.melmeza.melmeza.obd.channels.emulated;

import androidx.annotation.Keep;

import app.shared.core.obd.channels.emulation.EmulationSource;
import app.shared.core.params.Parameter;

public class Emulated$ChannelAirFuelRatio$WideBand$Base<SRC> extends Emulated$EmuChannelBase<SRC> {

    @Keep
    public Emulated$ChannelAirFuelRatio$WideBand$Base(Parameter.Value param_union, EmulationSource<SRC> chan_scalar) {

        super(param_union, chan_scalar);

    }

    @Override
    public Number calculate(long ts, Number... args) {

        float val_out = args[0].floatValue();
        return val_out * 2F + 10F;

    }

}
