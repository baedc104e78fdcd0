/*
 * Two-state channel that drives the engine VTEC indicator output from its dependency parameter's
 * integer value.
 */
package net.melmeza.melmeza.obd.channels.emulated;

import androidx.annotation.Keep;

import app.shared.core.engine.Engine;
import app.shared.core.params.Parameter;

public class Emulated$ChannelDsVtec extends Emulated$ChannelTwoState {

    @Keep
    public Emulated$ChannelDsVtec(Parameter.Value p) {

        super(Engine.Indicators.vtec, p);

    }

}
