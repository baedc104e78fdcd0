/*
 * A column formatter that ignores the single sample and prints its windowed function's value over
 * the cursor, through the column's unit formatter.
 */
package app.datalog;

import app.listeners.UnitFormatter;
import net.melmeza.melmeza.activity.LabelFormatter;

public final class ValueLabelFormatter extends LabelFormatter {

    public ValueLabelFormatter(NumericFunction function) {
        super(function);
    }

    @Override
    public final String format(Sample view, SampleCursor reader) {
        // The cast requires a WindowedFunction; TextReportWriter creates this formatter only for
        // those.
        return ((UnitFormatter) unit).format(((WindowedFunction) label).evaluate(reader));
    }
}
