/*
 * Rebuilds a key by appending the number to the prefix; for example, decode(3, "gauge_") gives
 * "gauge_3".
 */
package codec;

/**
 * Reads the entries that versions before 140 stored as numbers: an entry becomes the number
 * appended to its prefix, the form of the keys written since.
 */
public final class IndexCodec {
    private IndexCodec() {
    }

    public static String decode(int value, String prefix) {
        return prefix + value;
    }
}
