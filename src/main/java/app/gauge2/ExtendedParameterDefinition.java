/*
 * Extends a parameter definition with an extra class, extra values, extra types and a value class;
 * the base fields pass unchanged to ParameterDefinition, whose static build reads only those base
 * fields.
 */
package app.gauge2;

import app.listeners.UnitFormatter;

public final class ExtendedParameterDefinition extends ParameterDefinition {
    public final Class extraClass;
    public final Object[] extraValues;
    public final Class[] extraTypes;
    public final Class valueClass;

    public ExtendedParameterDefinition(String name, int type, Class extraClass, Object[] extraValues, Class[] extraTypes, Class valueClass, String description, Object defaultValue, Class parametersClass, Class implClass, String[] requiredValues, String[] alternateValues, UnitFormatter validator) {
        super(name, type, description, defaultValue, parametersClass, implClass, requiredValues, alternateValues, validator);

        this.extraClass = extraClass;
        this.extraValues = extraValues;
        this.extraTypes = extraTypes;
        this.valueClass = valueClass;
    }
}
