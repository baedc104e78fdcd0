/*
 * An InterruptedException subtype that only carries a message.
 */
package app.auth;

public final class AuthCancelledException extends InterruptedException {
    public AuthCancelledException(String message) {
        super(message);
    }
}
