/*
 * A static holder that cannot be instantiated; volatile lets other threads see a newly set error
 * without locking.
 */
package errors;

/**
 * The current error of the app; null while there is none.
 */
public final class ErrorRegistry {
    public static volatile ErrorCode current;

    private ErrorRegistry() {
    }
}
