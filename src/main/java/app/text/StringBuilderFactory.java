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
        return new StringBuilder(String.valueOf(text));
    }

    /**
     * A builder holding first followed by second.
     */
    public static StringBuilder create(String first, String second) {
        return new StringBuilder(String.valueOf(first)).append(second);
    }
}
