/*
 * Immutable, serializable pair of two values that may be null, with value equality.
 */
package melreza;

import runtime.ParameterChecks;

import java.io.Serializable;

public final class Pair implements Serializable {
    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public final Object first;

    public final Object second;

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof Pair)) {
            return false;
        } else {
            Pair that = (Pair)o;
            // Both components are compared with ParameterChecks.areEqual, and both must match.
            if (!ParameterChecks.areEqual(this.first, that.first)) {
                return false;
            } else if (!ParameterChecks.areEqual(this.second, that.second)) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public final int hashCode() {
        Object first = this.first;
        // Null components hash as 0. A first hashing to 2 and a second hashing to 5 give 2*31+5 =
        // 67.
        int result = (first == null ? 0 : first.hashCode()) * 31;
        Object second = this.second;
        result += (second == null ? 0 : second.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        // Prints as (first, second), for example (a, 1).
        return "(" + this.first + ", " + this.second + ')';
    }
}
