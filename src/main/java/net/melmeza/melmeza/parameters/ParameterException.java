package net.melmeza.melmeza.parameters;

/**
 * Checked exception that wraps a cause, with or without a message.
 */
public final class ParameterException extends Exception {

    public ParameterException(String str, Throwable th) {
        super(str, th);
    }

    public ParameterException(Throwable th) {
        super(th);
    }

}
