/*
 * Immutable pair of two strings that compares by both values and displays only the second.
 */
package net.melmeza.melmeza.activity;

import java.util.Arrays;

public final class NamePair extends com.google.android.gms.internal.ads.a_2 {
    public final String first;
    public final String second;

    public NamePair(String first, String second) {
        super();
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object object) {
        boolean result = false;
        // Only exact NamePair instances are compared, and Arrays.equals treats two null strings as
        // equal.
        if (object != null && NamePair.class == object.getClass()) {
            Object[] fields = new Object[2];
            fields[0] = this.first;
            fields[1] = this.second;
            String otherFirst = ((NamePair) object).first;
            String otherSecond = ((NamePair) object).second;
            Object[] otherFields = new Object[2];
            otherFields[0] = otherFirst;
            otherFields[1] = otherSecond;
            result = Arrays.equals(fields, otherFields);
        }
        return result;
    }

    @Override
    public final int hashCode() {
        Object[] fields = new Object[2];
        fields[0] = this.first;
        fields[1] = this.second;
        int hashCode = Arrays.hashCode(fields);
        // The class hash is added to the pair hash, so equal pairs still hash the same, consistent
        // with equals.
        return NamePair.class.hashCode() + (hashCode * 31);
    }

    @Override
    public final String toString() {
        // Returns only second, so an ArrayAdapter or similar list shows the second string.
        return this.second;
    }
}
