/*
 * A Parameter subtype that passes every constructor argument straight to Parameter and adds no
 * behavior of its own. The reflective exceptions it declares all come from that constructor.
 */
package gear;

import app.listeners.UnitFormatter;
import app.parameters.range.RangeParameter;

import java.lang.reflect.InvocationTargetException;

import net.melmeza.melmeza.parameters.Parameter;

/**
 * The engaged gear (GR). The ECU does not report it: the gear detection sets it from engine and
 * vehicle speed.
 */
public class GearParameter extends Parameter {
    public GearParameter(int type, String ppid, String str, Object label, Class<? extends RangeParameter> cls, boolean z, float[] fArr, float[] range, UnitFormatter unitFormatter) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        super(type, ppid, str, label, cls, z, fArr, range, unitFormatter);
    }
}
