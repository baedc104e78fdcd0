/*
 * Unchecked, being an IllegalStateException, so methods that throw it need not declare it.
 */
package hobd;

/**
 * Thrown for a request range that holds no configured channel; such a block is skipped.
 */
public final class EmptyBlockException extends IllegalStateException {
    public EmptyBlockException(String message) {
        super(message);
    }
}
