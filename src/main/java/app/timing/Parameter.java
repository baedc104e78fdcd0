/*
 * Pairs a live reading with a persisted best value for one timed result. The preference side shows
 * the current value, and the store side holds the best-so-far peak loaded from a string preference
 * under the parameter's key. update feeds both sides, and persist writes the peak back only when
 * the store reports a change. The value type fixed at construction decides how numbers are
 * formatted for storage and parsed back.
 */
package app.timing;

import android.content.Context;

import app.listeners.UnitFormatter;

import net.melmeza.melmeza.parameters.BasicParameter;
import net.melmeza.melmeza.parameters.ExtremeParameter;
import net.melmeza.melmeza.parameters.NamedParameter;
import net.melmeza.melmeza.parameters.TextListener;

public class Parameter implements NamedParameter {
    public final BasicParameter preference;
    public final String name;
    public final ExtremeParameter store;
    public final Class valueType;

    public Parameter(final Context context, final String name, final String label,
              final UnitFormatter unitFormatter, final Class valueType, final Number defaultValue, final byte kind) {
        this.name = name;
        this.valueType = valueType;
        this.preference = new BasicParameter(unitFormatter, label);
        this.store = ((kind == 0) ?
                new ExtremeParameter(label, unitFormatter, 0) :
                new ExtremeParameter(label, unitFormatter, 1));

        // On first use the preference returns the formatted default, so the parsed value equals
        // defaultValue; SpeedParameter's int 0 with Float.class, for instance, is stored as "0.0".
        String persistedValue = (String) new StringPreference(context, name, this.formatNumber(defaultValue)).getValue();
        Number obj;
        try {
            // Parses with the value type's String constructor, such as Long(String) for times. A
            // type without one, or a stored string that cannot be parsed, becomes a
            // RuntimeException.
            obj = (Number) valueType.getDeclaredConstructor(String.class).newInstance(persistedValue);
        } catch (Exception e) {
            throw new RuntimeException("ME_VA_ST_NU", e);
        }

        synchronized (this.store) {
            this.store.peak = obj;
            this.store.baseline = defaultValue;
            // The label shows the stored peak only when the store judges it an improvement over
            // the default; otherwise it shows "-".
            this.store.primary = this.store.formatLabel(this.store.isImprovement(obj, defaultValue) ?
                    ((UnitFormatter) this.store.secondary).format(obj) : "-");
        }
    }

    @Override
    public final String getUnit() {
        return ((UnitFormatter) this.preference.secondary).unit;
    }

    @Override
    public final void notifyChanged() {
        this.preference.notifyChanged();
        this.store.notifyChanged();
    }

    /**
     * The changed check runs under the store's lock, but the write and clearChanged run outside
     * it.
     */
    public final void persist(final Context context) {
        synchronized (this.store) {
            if (!this.store.changed) {
                return;
            }
        }

        StringPreference obj = new StringPreference(context, this.name, "");
        obj.trySetValue(this.formatNumber(this.store.peak));
        this.store.clearChanged();
    }

    /**
     * Any type other than Float, Double or Long falls back to int formatting.
     */
    public final String formatNumber(final Number number) {
        return this.valueType.equals(Float.class) ? String.valueOf(number.floatValue()) :
                (this.valueType.equals(Double.class) ? String.valueOf(number.doubleValue()) :
                        (this.valueType.equals(Long.class) ? String.valueOf(number.longValue()) :
                                String.valueOf(number.intValue())));
    }

    public final void update(Number number) {
        this.preference.setCurrentValue(number);
        this.store.setCurrentValue(number);
    }

    @Override
    public final String getName() {
        return this.preference.name;
    }

    @Override
    public final void observe(TextListener listener) {
        this.preference.observe(listener);
    }
}
