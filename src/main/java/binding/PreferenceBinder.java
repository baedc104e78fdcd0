/*
 * Callers fill the mutable fields first: valuesResId through setValues, and optionally step,
 * maxValue and listener. They then call build, which reads the range from resources and constructs
 * the helper by reflection. Subclasses choose the number type through fromString and fromInt.
 * numberClass must be the boxed type that valueClass's constructor declares for all four numbers.
 * Nothing is cached, so every build re-reads the array and returns a new helper.
 */
package binding;

import android.content.Context;

import androidx.preference.Preference;

import app.ui.util.AppUtils;

import java.lang.reflect.Constructor;

import net.melmeza.melmeza.preferences.SeekBarValueHelper;
import net.melmeza.melmeza.preferences.ValueSlider;

/**
 * Builds the SeekBarValueHelper of a slider: the range comes from a string-array resource holding
 * the minimum and the maximum, the step is set by the caller (1 when unset), and maxValue, when
 * set, replaces the array's maximum. Subclasses parse the array's strings into the helper's number
 * type.
 */
public abstract class PreferenceBinder {
    /** The SeekBarValueHelper subclass to build. */
    public final Class valueClass;
    /** Float or Integer: the number type of the helper's constructor. */
    public final Class numberClass;
    public int valuesResId;
    public Number step;
    public Number maxValue;
    public ValueSlider listener;

    public PreferenceBinder(Class valueClass, Class numberClass) {
        this.valueClass = valueClass;
        this.numberClass = numberClass;
    }

    /**
     * The string-array resource with the slider's minimum and maximum.
     */
    public final void setValues(int arrayResId) {
        this.valuesResId = arrayResId;
    }

    public abstract Number fromString(String number);

    public abstract Number fromInt(int number);

    /**
     * Creates the helper through its (min, max, step, value, listener) constructor. It starts at
     * the minimum; callers set the stored value afterwards.
     */
    public final SeekBarValueHelper build() {
        ValueSlider slider = this.listener;
        // A Preference listener supplies its own context for the resources; any other listener, or
        // none, falls back to the app context, and a null listener is passed on to the helper as
        // it is.
        Context context = slider instanceof Preference
                ? ((Preference) slider).getContext() : AppUtils.appContext;
        // setValues must run first, because an unset id of 0 is not a valid resource and
        // getStringArray throws.
        String[] values = context.getResources().getStringArray(this.valuesResId);
        Number min = fromString(values[0]);
        // Example: an array {"0", "100"} with maxValue 50 gives the range 0 to 50; a one-entry
        // array gives min equal to max.
        Number max = this.maxValue != null
                ? convert(this.maxValue) : fromString(values[values.length - 1]);
        Number step = this.step != null ? convert(this.step) : fromInt(1);
        try {
            // The lookup matches the declared parameter types exactly, so a helper whose
            // constructor takes primitive float or int would not be found.
            Constructor constructor = this.valueClass.getDeclaredConstructor(this.numberClass,
                    this.numberClass, this.numberClass, this.numberClass, ValueSlider.class);
            constructor.setAccessible(true);
            return (SeekBarValueHelper) constructor.newInstance(min, max, step, min, slider);
        } catch (ReflectiveOperationException e) {
            // Any reflective failure surfaces as IllegalStateException naming the helper class.
            throw new IllegalStateException(this.valueClass.getName(), e);
        }
    }

    // A step given as an int for a float slider (or the reverse) becomes the helper's type.
    private Number convert(Number number) {
        // Anything but Float.class takes the int path, and intValue truncates, so a step of 2.7
        // becomes 2.
        return this.numberClass == Float.class ? (Number) number.floatValue() : (Number) number.intValue();
    }
}
