/*
 * Fixed version 1.8.22, packed into one int. The constructor checks that each component lies
 * within 0..255.
 */
package melreza;

import ranges.IntStepRange;
import runtime.ParameterChecks;

public final class Version implements Comparable {
    public final int value;

    public static final Version CURRENT = new Version();

    public Version() {
        if (!new IntStepRange(0,255, 1).contains(1) || !new IntStepRange(0,255,1).contains(8) || !new IntStepRange(0,255, 1).contains(22)) {
            throw new IllegalArgumentException("Version components are out of range: 1.8.22".toString());
        }
        // 67606 is 1*65536 + 8*256 + 22, one byte per component.
        this.value = 67606;
    }

    @Override
    public final int compareTo(Object o) {
        Version other = (Version)o;
        ParameterChecks.checkNotNullParameter(other, "other");
        // Subtracting packed values orders by major, then minor, then patch. Both values stay
        // below 2^24, so the difference cannot overflow.
        return (this.value - other.value);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        Version objectVersion = other instanceof Version ? (Version)other : null;
        if (objectVersion == null) return false;
        return this.value == objectVersion.value;
    }

    @Override
    public final int hashCode() {
        return this.value;
    }

    @Override
    public final String toString() {
        return "1.8.22";
    }
}
