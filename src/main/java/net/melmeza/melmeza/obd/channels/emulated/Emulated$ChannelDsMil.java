/*
 * Two-state channel that drives the ECU MIL lamp output from its dependency parameter's integer
 * value.
 */
package net.melmeza.melmeza.obd.channels.emulated;

import androidx.annotation.Keep;

import app.shared.core.engine.Ecu;
import app.shared.core.params.Parameter;

public class Emulated$ChannelDsMil extends Emulated$ChannelTwoState {

    @Keep
    public Emulated$ChannelDsMil(Parameter.Value p) {

        super(Ecu.Lamps.mil, p);

    }

}
