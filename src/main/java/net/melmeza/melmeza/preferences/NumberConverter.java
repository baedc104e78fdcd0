/*
 * Converts strings and ints to Float or Integer for a binder, choosing the type by which
 * constructor ran.
 */
package net.melmeza.melmeza.preferences;

import androidx.annotation.NonNull;

import binding.PreferenceBinder;

public final class NumberConverter extends PreferenceBinder {
    // 0 converts to Float, anything else to Integer
    public final int mode;

    /**
     * Float mode, bound to FloatRangeValues values and Float numbers.
     */
    public NumberConverter() {
        super(FloatRangeValues.class, Float.class);
        mode = 0;
    }

    public NumberConverter(Class valueClass, Class numberClass) {
        super(valueClass, numberClass);
        mode = 1;
    }

    @NonNull
    @Override public final Number fromString(String numberString) {
        switch (mode) {
            case 0: return Float.parseFloat(numberString);
            default: return Integer.parseInt(numberString);
        }
    }
    @Override public final Number fromInt(int number) {
        switch (mode) {
            // An int 3 becomes 3.0f here, and it stays Integer 3 in the other mode.
            case 0: return Integer.valueOf(number).floatValue();
            default: return number;
        }
    }
}
