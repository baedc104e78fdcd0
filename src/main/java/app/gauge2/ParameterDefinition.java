/*
 * Holds the static description of one parameter and builds a live Parameter from it. build
 * combines the definition with stored preferences (an enabled flag, a min/max pair and a low/high
 * limit pair), picks default implementation and parameter classes where the definition leaves them
 * null, and calls a nine-argument constructor reflectively.
 */
package app.gauge2;

import app.listeners.UnitFormatter;
import app.maps.loader.MapsHelper;
import app.parameters.range.RangeParameter;
import app.parameters.range.ToggleParameter;
import java.lang.reflect.Constructor;
import net.melmeza.melmeza.parameters.Parameter;
import net.melmeza.melmeza.parameters.ParameterException;
import net.melmeza.melmeza.system.app.MelmezaApp;

public class ParameterDefinition {
    public final Class implClass;

    public final String[] requiredValues;

    public final String[] alternateValues;
    public final Object defaultValue;
    public final String description;
    public final UnitFormatter validator;
    public final Class parametersClass;

    public final String name;
    public final int type;

    public ParameterDefinition(String name, int type, String description,
                               Object defaultValue, Class parametersClass,
                               Class implClass, String[] requiredValues,
                               String[] alternateValues, UnitFormatter validator) {
        this.implClass = implClass;
        this.requiredValues = requiredValues;
        this.alternateValues = alternateValues;
        this.defaultValue = defaultValue;
        this.description = description;
        this.validator = validator;
        this.parametersClass = parametersClass;
        this.name = name;
        this.type = type;
    }

    public static Parameter build(ParameterDefinition d, boolean forceEnabled) throws ParameterException {
        String name = d.name;
        Class cls = null;

        try {
            boolean isConfigured;
            String[] models;
            int type;
            float[] floatValues;
            float[] floatUnits;

            String[] config = d.requiredValues;
            String[] fallback = d.alternateValues;

            // A present requiredValues both becomes the source of the min/max defaults and makes
            // the enabled preference default to true; otherwise alternateValues serve and the
            // default is false.
            if (config != null) {
                isConfigured = true;
                models = config;
            } else {
                isConfigured = false;
                models = fallback;
            }

            MelmezaApp app = MapsHelper.app;

            // forceEnabled skips the stored preference and passes false.
            isConfigured = forceEnabled ? false
                    : ((Boolean) new RangeParameter.EnabledPreference(app, name, Boolean.valueOf(isConfigured)).getValue()).booleanValue();
            // The chosen array needs at least two entries, and the stored strings must parse as
            // floats; an ArrayIndexOutOfBoundsException or NumberFormatException is wrapped in
            // ParameterException below.
            String str = (String) new RangeParameter.MinValuePreference(app, name, models[0]).getValue();
            String str1 = (String) new RangeParameter.MaxValuePreference(app, name, models[1]).getValue();
            floatValues = new float[]{Float.parseFloat(str), Float.parseFloat(str1)};

            // The limits always come from alternateValues, so it must hold two entries even when
            // requiredValues is set.
            String str2 = (String) new Parameter.LowLimitPreference(app, name, fallback[0]).getValue();
            String str3 = (String) new Parameter.HighLimitPreference(app, name, fallback[1]).getValue();
            floatUnits = new float[]{Float.parseFloat(str2), Float.parseFloat(str3)};
            cls = d.implClass;
            type = d.type;

            if (cls == null) {
                // When no implementation class is given, the masked bits of type pick
                // RangeParameter when they match the constant and ToggleParameter for any other
                // type.
                if ((0x7fff0060 & type) == 2147418112) {
                    cls = RangeParameter.class;
                } else {
                    cls = ToggleParameter.class;
                }
            }

            Class<?> tp = d.parametersClass;

            if (tp == null) {
                tp = Parameter.class;
            }

            Object defaultValue = d.defaultValue;

            if (defaultValue == null) {
                defaultValue = Integer.valueOf(2131952101);
            }

            Class<?>[] types = new Class[]{int.class, String.class, String.class, Object.class, Class.class, boolean.class, float[].class, float[].class, UnitFormatter.class};
            // parametersClass, or Parameter itself, must declare a constructor with exactly these
            // nine types, filled in the same order below.
            Constructor<?> ctr = tp.getDeclaredConstructor(types);
            ctr.setAccessible(true);

            Object[] params = new Object[]{type, d.name, d.description, defaultValue, cls, isConfigured, floatValues, floatUnits, d.validator};
            return (Parameter) ctr.newInstance(params);
        } catch (Exception e) {
            throw new ParameterException(com.google.android.gms.internal.ads.a_2.u("PR_DE_PA_CR enum=", name), e);
        }
    }

    @Override
    public final String toString() {
        return name + ", type=" + type;
    }
}
