/*
 * Treats a string shaped like "name [detail]" as a KeyedValue: toString and resolve return the
 * whole string, while detail and label cut it at the brackets.
 */
package net.melmeza.melmeza.bluetooth;

import app.profile.KeyedValue;

public final class BracketedDeviceId extends KeyedValue {
    public BracketedDeviceId(Object value, int fullIdPadding) {
        super(value, fullIdPadding);
    }

    @Override
    public final String toString() {
        return (String) value;
    }

    @Override
    public final String detail() {
        String detail = null;
        // For "Car [00:11]" the detail is "00:11". The result is null unless a '[' comes before a
        // later ']'.
        int i1 = ((String) value).indexOf("[") + 1;
        int i2 = ((String) value).indexOf("]");
        if (i1 > 0 && i2 > i1) {
            detail = ((String) value).substring(i1, i2);
        }
        return detail;
    }

    @Override
    public final String label() {
        String name = null;
        // The label also drops the character just before '[', so "Car [00:11]" gives "Car". A
        // value that starts with '[' or has no '[' gives null.
        int i1 = ((String) value).indexOf("[");
        if (i1 > 0) {
            name = ((String) value).substring(0, i1 - 1);
        }
        return name;
    }

    @Override
    public final String resolve(String key) {
        return toString();
    }
}
