/*
 * Base for parse listeners that compute from one existing parameter value rather than the frame
 * bytes. It only stores that dependency.
 */
package net.melmeza.melmeza.obd.channels.emulated;

import androidx.annotation.Keep;

import app.shared.core.obd.parse.ParseListener;
import app.shared.core.params.Parameter;

public abstract class Emulated$EmuChannelBaseNoParamSingleDepParam implements ParseListener {

    public final Parameter.Value dependency;

    @Keep
    public Emulated$EmuChannelBaseNoParamSingleDepParam(Parameter.Value p) {

        this.dependency = p;

    }

}
