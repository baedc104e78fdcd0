/*
 * Parameter whose limit texts are the range ends truncated to int, without unit formatting; 99.9
 * prints as 99 and -0.5 as 0.
 */
package net.melmeza.melmeza.parameters;

import app.parameters.range.RangeParameter;
import app.listeners.UnitFormatter;

import java.lang.reflect.InvocationTargetException;

public class IntegerRangeParameter extends Parameter {

    public IntegerRangeParameter(int type, String ppid, String str, Object obj, Class<? extends RangeParameter> cls, boolean z, float[] fArr, float[] fArr2, UnitFormatter unitFormatter) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // Passes every argument to Parameter unchanged.
        super(type, ppid, str, obj, cls, z, fArr, fArr2, unitFormatter);
    }

    @Override
    public final String getHighText() {
        return String.valueOf((int) this.range[1]);
    }

    @Override
    public final String getLowText() {
        return String.valueOf((int) this.range[0]);
    }

}
