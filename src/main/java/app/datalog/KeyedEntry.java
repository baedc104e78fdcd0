/*
 * Listener attached to an ObdRequest. It forwards each response's bytes and timestamp to a
 * DatalogBuffer's writeBlock, tagged with the PidBlock that frames them. DatalogBuffer's
 * constructor checks for an existing KeyedEntry before attaching one. Equality and hashing go by
 * the key and buffer pair.
 */
package app.datalog;

import timing.Timestamp;
import app.protocol.DataHandler;

import java.util.Arrays;

public final class KeyedEntry extends com.google.android.gms.internal.ads.a_2 implements DataHandler {

    public final PidBlock key;

    public final AnimatedItem value;

    public KeyedEntry(PidBlock key, DatalogBuffer buffer) {
        this(key, (AnimatedItem) buffer);
    }

    private KeyedEntry(PidBlock key, AnimatedItem value) {
        this.key = key;
        this.value = value;
    }

    /**
     * writeBlock takes the buffer's lock, so results from several requests are written one at a
     * time.
     */
    @Override public final void onResult(byte[] data, Timestamp msTime) {
        PidBlock key = this.key;
        ((DatalogBuffer) value).writeBlock(msTime, key, data);
    }

    @Override public final boolean equals(Object o) {
        if (o == null || KeyedEntry.class != o.getClass()) {
            return false;
        }
        KeyedEntry other = (KeyedEntry) o;
        // Arrays.equals compares the elements with equals, so two entries with equal keys and the
        // same buffer are equal.
        return Arrays.equals(new Object[]{key, value},
                             new Object[]{other.key, other.value});
    }

    @Override public final int hashCode() {
        int hash = Arrays.hashCode(new Object[]{key, value}) * 31;
        return KeyedEntry.class.hashCode() + hash;
    }

    /**
     * Pairs the names a and b with key and value as "a=key, b=value" and closes with "]".
     */
    @Override public final String toString() {
        Object[] values = {key, value};
        String[] names;
        if ("a;b".length() == 0) {
            names = new String[0];
        } else {
            names = "a;b".split(";");
        }
        Class<KeyedEntry> type = KeyedEntry.class;
        StringBuilder builder = new StringBuilder();
        com.google.android.gms.internal.ads.a_2.r(type, builder, "[");
        for (int i = 0; i < names.length; i++) {
            builder.append(names[i]);
            builder.append("=");
            builder.append(values[i]);
            if (i != names.length - 1) {
                builder.append(", ");
            }
        }
        return builder.append("]").toString();
    }
}
