/*
 * A pair of thresholds whose shortest start-to-end time is tracked in minDuration and published
 * through a timing Parameter named after the pair. The constructor adds the pair to the end
 * threshold's list, so only a new timestamp on the end threshold updates the duration.
 */
package app.sensors;

import android.content.Context;

import app.res.ResourceHelper;
import net.melmeza.melmeza.parameters.NamedParameter;
import net.melmeza.melmeza.parameters.Refreshable;
import net.melmeza.melmeza.parameters.TextListener;
import app.timing.Parameter;
import app.listeners.FormattedUnit;
import app.text.StringBuilderFactory;

public final class ValuePair implements NamedParameter, Refreshable
{
    public final String name;
    public final Threshold start;
    public final Threshold end;
    public final Parameter parameter;
    /**
     * Starts at the 99000000000 ns sentinel; Threshold.updateTimestamp lowers it.
     */
    public long minDuration;

    public ValuePair(Context context, String name, FormattedUnit unit, Threshold start,
                     Threshold end) {
        this.minDuration = 99000000000L;

        // The parameter starts from the sentinel as a Long value in the given unit.
        this.parameter = new Parameter(context, ResourceHelper.resolve(context, 2131952421, StringBuilderFactory.create(name)), "", unit,
                Long.class, this.minDuration, (byte) 1);
        this.name = name;
        this.start = start;
        this.end = end;

        end.pairs.add(this);
    }

    @Override
    public final String getUnit() {
        return this.parameter.getUnit();
    }

    @Override
    public final String getName() {
        // Built from the two thresholds' kph text, not from the name field.
        return this.start + " - " + this.end;
    }

    @Override
    public final void observe(TextListener listener) {
        this.parameter.preference.observe(listener);
    }

    @Override
    public final void notifyChanged() {
        this.parameter.notifyChanged();
    }

    /**
     * Synchronized on the pair itself; persists the parameter through the given context.
     */
    public final synchronized void refresh(Context context) {
        this.parameter.persist(context);
    }
}
