/*
 * Static helpers that start StringBuilders and map a request type to an account action by offset.
 */
package app.text;

/**
 * Starts string builders for keys and messages.
 */
public final class StringBuilderFactory {
    private StringBuilderFactory() {
    }

    /**
     * A builder holding text, to which a key or message part is appended.
     */
    public static StringBuilder create(String text) {
        // String.valueOf turns a null text into the four letters "null" instead of throwing.
        return new StringBuilder(String.valueOf(text));
    }

    /**
     * A builder holding first followed by second.
     */
    public static StringBuilder create(String first, String second) {
        return new StringBuilder(String.valueOf(first)).append(second);
    }

    /**
     * The account action of a licence request type: 1 (trial) gives 0, ACC_TRIAL; 2 (link) gives 1,
     * ACC_LINK.
     */
    public static int resolveAccountType(int requestType) {
        // Plain subtraction with no range check: a request type of 3 gives 2, and 0 gives -1.
        return requestType - 1;
    }
}
