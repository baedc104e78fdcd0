package parameters;

import app.ui.util.AppUtils;

import android.content.Context;

import app.listeners.UnitFormatter;

/**
 * The type Number parameter.
 */
public abstract class NumberParameter extends BaseParameter implements ManagedParameter {
    public final CollectionView parent;
    public final int labelResId;
    public final int keyResId;
    public Number value;

    /**
     * Instantiates a new Number parameter.
     *
     * @param parent  the parent
     * @param context the context
     * @param unit    the label resource id
     * @param saveKey the save key
     * @param number the default value
     * @param placer  the unit formatter
     */
    public NumberParameter(final CollectionView parent, final Context context, final int unit, final int saveKey,
                           final Number number, final UnitFormatter placer) {
        super(parent, placer);
        this.parent = parent;
        labelResId = unit;
        keyResId = saveKey;

        // Uses getPrefix, so parent must already be assigned above. Subclass fields are still
        // uninitialized here.
        final var prefs = new ParameterPreference(this, context, saveKey);
        final var value = (String) prefs.getValue();
        // An empty stored string means nothing was saved, so the default's text is parsed instead;
        // for example, 0.0 becomes "0.0".
        final var defValue = (value.isEmpty()) ? String.valueOf(number) : value;
        try {
            this.value = (Number) AppUtils.parseValue(defValue, number);
        } catch (final Exception e) {
            // A parse failure aborts construction instead of falling back to the default.
            throw new RuntimeException("ST_VA_NU_IN", e);
        }
    }

    @Override
    public void save(final Context context) {
        // Persists getValue(), which subclasses override; TimedParameter stores value plus
        // accumulated.
        new ParameterPreference(this, context, keyResId).trySetValue(getValue().toString());
    }

    @Override
    public final String getDisplayText(final Context context) {
        return context.getString(labelResId);
    }

    @Override
    public Number computeValue() {
        return getValue();
    }

    /**
     * Gets value.
     *
     * @return the value
     */
    public synchronized Number getValue() {
        return value;
    }

    /**
     * Valid only for parents built by the id/description constructor, where first is a String.
     */
    public String getPrefix() {
        return (String) (parent.first);
    }

    /**
     * Sets value.
     *
     * @param value the value
     */
    public synchronized void setValue(final Number value) {
        this.value = value;
        // Pushed only while the owner's enabled bit is set.
        notifyChanged2();
    }
}
