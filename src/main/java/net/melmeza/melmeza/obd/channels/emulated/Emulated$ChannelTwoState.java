/*
 * Forwards the dependency parameter's current integer value to a TwoStateOutput on every parsed
 * frame, ignoring the bytes. Subclasses only choose the output.
 */
package net.melmeza.melmeza.obd.channels.emulated;

import androidx.annotation.Keep;

import app.shared.core.engine.signals.TwoStateOutput;
import app.shared.core.params.Parameter;

public abstract class Emulated$ChannelTwoState extends Emulated$EmuChannelBaseNoParamSingleDepParam {

    public final TwoStateOutput driver;

    @Keep
    public Emulated$ChannelTwoState(TwoStateOutput driver, Parameter.Value p) {

        super(p);
        this.driver = driver;

    }

    @Override
    public void onParse(byte[] bytes, long ts) {

        this.driver.update(this.dependency.get().intValue());

    }

}
