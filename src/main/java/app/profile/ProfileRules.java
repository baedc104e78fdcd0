/*
 * Immutable pair of StringPair arrays, one ignorable and one clearable, with array-based equality
 * and readable text.
 */
package app.profile;

import com.google.android.gms.internal.ads.a_2;

import java.util.Arrays;

public final class ProfileRules extends a_2 {

    public final StringPair[] ignorable;
    public final StringPair[] clearable;

    public ProfileRules(StringPair[] ignorable, StringPair[] clearable) {
        this.ignorable = ignorable;
        this.clearable = clearable;
    }

    @Override
    public final boolean equals(Object that) {
        boolean result = false;
        if (that == null || ProfileRules.class != that.getClass()) return result;
        // Each array is compared as a reference, not element by element, so equal contents in
        // distinct arrays are unequal; hashCode follows the same rule.
        result = Arrays.equals(new Object[]{this.ignorable, this.clearable},
                new Object[]{((ProfileRules) that).ignorable, ((ProfileRules) that).clearable});
        return result;
    }

    @Override
    public final int hashCode() {
        return 31 * Arrays.hashCode(new Object[]{this.ignorable, this.clearable}) +
                ProfileRules.class.hashCode();
    }

    @Override
    public final String toString() {
        // Arrays.toString prints each StringPair by its value alone and prints a null array as
        // "null".
        return "ignorable=" + Arrays.toString(this.ignorable) + ", " +
                "clearable=" + Arrays.toString(this.clearable);
    }
}
