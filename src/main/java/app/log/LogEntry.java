/*
 * Holds one immutable log line as a timestamp string and a message string. Equality and hashing
 * depend on exactly those two values, and toString labels them a and b.
 */
package app.log;

import java.util.Arrays;

public final class LogEntry extends com.google.android.gms.internal.ads.a_2 {

    public final String timestamp;

    public final String message;

    public LogEntry(final String timestamp, final String message) {
        this.timestamp = timestamp;
        this.message = message;
    }

    @Override
    public final boolean equals(final Object o) {
        boolean equals = false;
        if (o != null) {
            // An exact class match is required, so an object of another class is never equal, even
            // if it has the same fields. A null argument returns false.
            if (LogEntry.class != o.getClass()) {
                return false;
            }
            final LogEntry logEntry = (LogEntry)o;
            equals = Arrays.equals(new Object[] { this.timestamp, this.message }, new Object[] { logEntry.timestamp, logEntry.message });
        }
        return equals;
    }

    @Override
    public final int hashCode() {
        // Mixing in the class hash keeps this hash distinct from a plain hash of the same
        // two-element array.
        return (Arrays.hashCode(new Object[] { this.timestamp, this.message }) * 31 + LogEntry.class.hashCode());
    }

    @Override
    public final String toString() {
        final Object[] o = { this.timestamp, this.message };
        // Splitting the literal gives the labels a and b, which pair by index with timestamp and
        // message in the loop below.
        final String[] names = "a;b".length() == 0 ? new String[0] : "a;b".split(";");
        final StringBuilder sb = new StringBuilder();
        com.google.android.gms.internal.ads.a_2.r(LogEntry.class, sb, "[");
        for (int i = 0; i < names.length; ++i) {
            sb.append(names[i]);
            sb.append("=");
            sb.append(o[i]);
            if (i != names.length - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
