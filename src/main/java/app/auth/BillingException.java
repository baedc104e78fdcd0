/*
 * Checked exception that carries a numeric error code along with its message, fixed at
 * construction.
 */
package app.auth;

public final class BillingException extends Exception {
    public final int errorCode;

    public BillingException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }
}
