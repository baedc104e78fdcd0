/*
 * Base data handler holding the Parameter that subclasses report decoded values to.
 */
package binary;

import app.protocol.DataHandler;

import net.melmeza.melmeza.parameters.Parameter;

public abstract class ParameterBase implements DataHandler {
    public final Parameter parameters;

    public ParameterBase(Parameter parameter) {
        this.parameters = parameter;
    }
}
