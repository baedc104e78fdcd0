/*
 * Value key made of two strings. It equals another ItemKey only when both strings match, and null
 * entries are handled by Arrays.equals.
 */
package net.melmeza.melmeza.activity;

import java.util.Arrays;

public final class ItemKey extends com.google.android.gms.internal.ads.a_2 {
    public final String first;
    public final String second;

    public ItemKey(String first, String second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean z = false;
        if (obj != null && obj.getClass() == ItemKey.class && Arrays.equals(new Object[]{this.first, this.second}, new Object[]{((ItemKey) obj).first, ((ItemKey) obj).second})) {
            z = true;
        }
        return z;
    }

    @Override
    public final int hashCode() {
        int result = Arrays.hashCode(new Object[]{this.first, this.second});
        // The class hash is added, so the result differs from a plain Arrays.hashCode of the same
        // pair.
        return ItemKey.class.hashCode() + (result * 31);
    }

    @Override
    public final String toString() {
        // Only the second string is shown as text.
        return this.second;
    }
}
