/*
 * Wraps a Parameter as an Expression whose evaluate returns the parameter's current value as a
 * float, read anew on each call. CompareCondition uses it as a comparison operand. Equality, hash
 * code and text all cover only the single parameter field.
 */
package app.fuel;

import math.curve.Expression;

import java.util.Arrays;

import net.melmeza.melmeza.parameters.Parameter;

public final class ParameterValueHolder extends com.google.android.gms.internal.ads.a_2 implements Expression {
    public final Parameter parameter;

    @Override
    public final Object evaluate() {
        return this.parameter.value.floatValue();
    }

    @Override
    public final boolean equals(final Object obj) {
        boolean result = false;
        if (obj != null) {
            Class otherClass;
            boolean same;
            compare:
            {
                otherClass = obj.getClass();
                // The class must match exactly, so no subclass instance is equal. Equality then
                // rests on Parameter.equals through Arrays.equals, which also treats two null
                // parameters as equal.
                if (ParameterValueHolder.class == otherClass) {
                    Object[] mine = new Object[]{this.parameter};
                    Object[] theirs = new Object[]{((ParameterValueHolder) obj).parameter};
                    if (Arrays.equals(mine, theirs)) {
                        same = true;
                        break compare;
                    }
                }

                same = false;
            }

            if (same) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public final int hashCode() {
        int fieldsHash = Arrays.hashCode(new Object[]{this.parameter});
        // Holders equal by parameter get equal hashes, as the equals contract requires.
        return fieldsHash * 31 + ParameterValueHolder.class.hashCode();
    }

    @Override
    public final String toString() {
        Object[] values = new Object[]{this.parameter};
        String fieldNames = "a";
        String[] names;
        if (fieldNames.length() == 0) {
            names = new String[0];
        } else {
            names = fieldNames.split(";");
        }

        Class<ParameterValueHolder> type = ParameterValueHolder.class;
        StringBuilder builder = new StringBuilder();
        com.google.android.gms.internal.ads.a_2.r(type, builder, "[");

        for (int index = 0; index < names.length; ++index) {
            builder.append(names[index]);
            builder.append("=");
            builder.append(values[index]);
            if (index != names.length - 1) {
                builder.append(", ");
            }
        }

        return builder.append("]").toString();
    }

    public ParameterValueHolder(final Parameter parameter) {
        this.parameter = parameter;
    }
}
