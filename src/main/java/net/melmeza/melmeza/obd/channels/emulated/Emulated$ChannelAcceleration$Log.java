/*
 * Log-replay variant. Per-entry decoding still feeds the window through calculate, but getGForce
 * returns 0. The g value therefore comes only from sample(), a PeriodicChannel hook with period 5
 * that fits the window afresh on each call.
 */
package net.melmeza.melmeza.obd.channels.emulated;

import androidx.annotation.Keep;

import app.shared.core.math.Regression;
import app.shared.core.obd.channels.emulation.EmulationSource;
import app.shared.core.obd.logs.LogFile;
import app.shared.core.obd.logs.PeriodicChannel;
import app.shared.core.params.Parameter;

public class Emulated$ChannelAcceleration$Log extends Emulated$ChannelAcceleration$Base<LogFile.Entry> implements PeriodicChannel {

    @Keep
    public Emulated$ChannelAcceleration$Log(Parameter.Value union_param, EmulationSource<LogFile.Entry> scalar_chan) {

        super(union_param, scalar_chan);
    }

    @Override
    public Number sample() {

        Regression.fit(this.filter, this.result);
        return this.result.slope / 0.00980665F;

    }

    @Override
    public int period() {
        return 5;
    }

    // Per-entry values stay zero; the reading comes from sample()
    @Override
    public Number getGForce() {

        return 0;

    }

}
