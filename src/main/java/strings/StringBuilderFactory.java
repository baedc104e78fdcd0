/*
 * Concatenates its arguments into a new StringBuilder in order. No parts gives an empty builder,
 * and a null part appends the text "null".
 */
package strings;

/**
 * Starts string builders.
 */
public abstract class StringBuilderFactory {

    /**
     * A builder holding the parts joined in order.
     */
    public static StringBuilder create(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder;
    }
}
