/*
 * An immutable wrapper of one integer code; instances compare by identity, since equals is not
 * overridden.
 */
package errors;

/**
 * An error of the app, as ErrorRegistry holds it (MelmezaApp.onCreate reads ErrorRegistry.current
 * first so that the registry is set up before anything can fail).
 */
public final class ErrorCode {
    public final int code;

    public ErrorCode(int code) {
        this.code = code;
    }
}
