/*
 * Base for emulated channels. It installs itself as the calculator of its EmulationSource. decode
 * refreshes the source inputs from the raw data, then calls calculate through that calculator with
 * the updated values.
 */
package net.melmeza.melmeza.obd.channels.emulated;

import androidx.annotation.Keep;

import app.shared.core.obd.channels.BaseChannel;
import app.shared.core.obd.channels.emulation.EmulationSource;
import app.shared.core.params.Parameter;

public abstract class Emulated$EmuChannelBase<SRC> extends BaseChannel<SRC> implements EmulationSource.Calculator {

    public final EmulationSource<SRC> channel;

    @Keep
    public Emulated$EmuChannelBase(Parameter.Value param, EmulationSource<SRC> channel) {
        super(param);
        channel.calculator = this;
        this.channel = channel;
    }

    @Override
    public Number decode(SRC data, long ts) {

        this.channel.inputs.update(data, ts);
        return this.channel.calculator.calculate(ts, this.channel.inputs.values);
    }
}
