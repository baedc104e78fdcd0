/*
 * Pairs a display label with its parameter; toString returns the label, so lists built from these
 * options show the text.
 */
package net.melmeza.melmeza.parameters;

public final class ParameterOption {
    public final String label;
    public final Parameter parameter;

    public ParameterOption(String label, Parameter parameter) {
        this.parameter = parameter;
        this.label = label;
    }

    @Override
    public final String toString() {
        return label;
    }
}
