package app.timing;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import app.sensorfeed.SensorListener;

import app.vehicle.sensor.ParamValueGetter;
import app.vehicle.sensor.ParameterMap;
import app.vehicle.sensor.ReflectiveParam;

import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.parameters.LiveParameter;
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
    public final SensorListener create(ParameterMap params) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // Without a parameter map, the registry's shared VSS$CAL value is used. Otherwise the map
        // must hold a ParamValueGetter under that key.
        LiveParameter value = params == null ?
                ParameterRegistry.instance.getParameter("VSS$CAL") :
                ((ParamValueGetter) params.getParam("VSS$CAL")).value;

        Constructor<?> ctor = this.taskClass.getDeclaredConstructor(LiveParameter.class, MainActivity.class);
        // Needed because the test classes declare their (LiveParameter, MainActivity) constructors
        // private.
        ctor.setAccessible(true);

        return (SensorListener) ctor.newInstance(value, this.activity);
    }
}
