/*
 * One static helper that puts a number between two strings, for example to build a format pattern.
 */
package app.text;

/**
 * String building helpers.
 */
public final class Strings {

    private Strings() {
    }

    /** The number between a prefix and a suffix: (2, "%.", "f") gives "%.2f". */
    public static String concat(int number, String prefix, String suffix) {
        return prefix + number + suffix;
    }
}
