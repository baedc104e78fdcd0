/*
 * Demo corrected-speed channel that inherits byte-frame parsing and speed scaling from its parents
 * unchanged.
 */
package net.melmeza.melmeza.obd.channels.emulated;

import androidx.annotation.Keep;

import app.shared.core.obd.channels.emulation.EmulationSource;
import app.shared.core.params.Parameter;

public class Emulated$ChannelVssCorrected$Demo extends Emulated$ChannelVssCorrected$BaseWithOnParse {

    @Keep
    public Emulated$ChannelVssCorrected$Demo(Parameter.Value param_union, EmulationSource<byte[]> chan_scalar) {

        super(param_union, chan_scalar);

    }

}
