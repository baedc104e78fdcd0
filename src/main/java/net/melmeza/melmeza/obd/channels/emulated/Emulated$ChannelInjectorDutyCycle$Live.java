/*
 * Live duty-cycle channel. Each parsed byte frame goes through decode into the duty-cycle formula,
 * and the result is written to the output.
 */
package net.melmeza.melmeza.obd.channels.emulated;

import androidx.annotation.Keep;

import app.shared.core.obd.channels.emulation.EmulationSource;
import app.shared.core.obd.parse.ParseListener;
import app.shared.core.params.Parameter;

public class Emulated$ChannelInjectorDutyCycle$Live extends Emulated$ChannelInjectorDutyCycle$Base<byte[]> implements ParseListener {

    @Keep
    public Emulated$ChannelInjectorDutyCycle$Live(Parameter.Value param_union, EmulationSource<byte[]> channel) {

        super(param_union, channel);

    }

    @Override
    public void onParse(byte[] bytes, long ts) {

        output.set(decode(bytes, ts));

    }

}
