/*
 * Immutable key and value strings, with equality and hashing over both but text that shows only
 * the value.
 */
package app.profile;

import com.google.android.gms.internal.ads.a_2;

import java.util.Arrays;

public final class StringPair extends a_2 {

    public final String key;
    public final String value;

    public StringPair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final boolean equals(Object that) {
        boolean result = false;
        if (that == null || StringPair.class != that.getClass()) return result;
        // Both strings are compared with equals, and null matches only null.
        result = Arrays.equals(new Object[]{this.key, this.value},
                new Object[]{((StringPair) that).key, ((StringPair) that).value});
        return result;
    }

    @Override
    public final int hashCode() {
        return 31 * Arrays.hashCode(new Object[]{this.key, this.value}) +
                StringPair.class.hashCode();
    }

    @Override
    public final String toString() {
        // ProfileRules prints pairs through this, so ("k", "v") shows as v.
        return this.value;
    }
}
