/*
 * An immutable check result that is replaced, never changed, each time the input is checked again.
 */
package app.input;

/**
 * The check result of one input of a RangeEditor, kept as the input's tag.
 */
public final class InputState {
    public final boolean valid;
    /**
     * Null exactly when valid is true, since RangeEditor builds each tag from one error text.
     */
    public final String message;

    public InputState(boolean valid, String message) {
        this.valid = valid;
        this.message = message;
    }
}
