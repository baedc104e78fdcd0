/*
 * Adapts one parameter function into a report column. caption asks the parameter for its label,
 * and format evaluates the function at the cursor and formats the number with the parameter's unit
 * formatter.
 */
package net.melmeza.melmeza.activity;

import android.content.res.Resources;

import app.datalog.Label;
import app.datalog.NumericFunction;
import app.datalog.Sample;
import app.datalog.SampleCursor;
import app.listeners.UnitFormatter;

/**
 * A report column of one parameter: its label as the caption, and its value in the cursor's
 * samples, formatted with the parameter's unit, as each cell.
 */
public class LabelFormatter implements Label {
    /** The parameter's function (a NumericFunction). */
    public final Object label;
    /** The parameter's UnitFormatter. */
    public final Object unit;

    public LabelFormatter(NumericFunction function) {
        this.label = function;
        // The unit formatter is taken once, at construction, from the function's parameters.
        this.unit = function.parameters.secondary;
    }

    @Override
    public String caption(Resources resources) {
        return ((NumericFunction) this.label).parameters.formatLabel(resources, false, true, true);
    }

    @Override
    public String format(Sample view, SampleCursor reader) {
        return ((UnitFormatter) this.unit).format(((NumericFunction) this.label).evaluate(reader));
    }
}
