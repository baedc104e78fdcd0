/*
 * Immutable pair handed to applySelection; both fields are final, so choosing again always means a
 * new object.
 */
package net.melmeza.melmeza.obd.obd1;

/**
 * The user definition chosen in the parameter table, to be copied onto addresses, and the width
 * index of its source (ParameterDefinition.resolveIndex).
 */
public final class ParameterSelection {
    public final ParameterDefinition definition;
    public final int index;

    public ParameterSelection(ParameterDefinition definition, int index) {
        this.definition = definition;
        this.index = index;
    }
}
