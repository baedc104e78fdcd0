package parameters;

import android.content.Context;

import timing.Timestamp;
import app.listeners.UnitFormatter;

/**
 * The type Double parameter.
 */
public abstract class DoubleParameter extends NumberParameter {

    /**
     * Instantiates a new Double parameter.
     *
     * @param parent  the parent
     * @param context the context
     * @param unit    the label resource id
     * @param saveKey the save key
     * @param placer  the unit formatter
     */
    public DoubleParameter(final CollectionView parent, final Context context, final int unit,
                           final int saveKey, final UnitFormatter placer) {
        super(parent, context, unit, saveKey, 0.0, placer);
    }

    @Override
    public void onUpdate(final Timestamp event) {
        // Each clock update resets to zero through setValue, so the reset is pushed only while
        // enabled.
        setValue(0.0);
    }

    /**
     * Add value.
     *
     * @param value the value
     */
    public synchronized void addValue(final Double value) {
        // Synchronized so concurrent additions are not lost. A null argument throws
        // NullPointerException on unboxing.
        setValue(((Double) this.value) + value);
    }

}
