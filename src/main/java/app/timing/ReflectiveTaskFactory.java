/*
 * Builds a timing test from its class through reflection. create resolves the "VSS$CAL" source
 * parameter from the given map, or from the global registry when no map is passed. It hands that
 * parameter, with the activity, to the class's (Parameter, MainActivity) constructor. Reflection
 * failures reach the caller as the declared checked exceptions.
 */
package app.timing;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import app.protocol.DataHandler;

import app.vehicle.sensor.ParamValueGetter;
import app.vehicle.sensor.ParameterMap;
import app.vehicle.sensor.ReflectiveParam;

import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.parameters.Parameter;
import net.melmeza.melmeza.parameters.ParameterRegistry;

public final class ReflectiveTaskFactory extends ReflectiveParam {
    public final Class taskClass;
    public final MainActivity activity;

    public ReflectiveTaskFactory(Class base, Class taskClass, final MainActivity activity) {
        super(base, "VSS$CAL");
        this.taskClass = taskClass;
        this.activity = activity;
    }

    @Override // app.vehicle.sensor.ReflectiveParam
    public final DataHandler create(ParameterMap params) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // This Parameter is the registry type imported here, not app.timing.Parameter; the test
        // constructors take the same type.
        Parameter value = params == null ?
                ParameterRegistry.instance.require("VSS$CAL") :
                ((ParamValueGetter) params.getParam("VSS$CAL")).value;

        // Throws NoSuchMethodException if taskClass does not declare exactly this signature.
        Constructor<?> ctor = this.taskClass.getDeclaredConstructor(Parameter.class, MainActivity.class);
        // Needed because the test classes declare their (Parameter, MainActivity) constructors
        // private.
        ctor.setAccessible(true);

        return (DataHandler) ctor.newInstance(value, this.activity);
    }
}
