/*
 * Base for a clear-button helper: it holds the field, and subclasses define how the button's look
 * follows the text.
 */
package input;

import android.widget.EditText;

/**
 * An edit field with a clear button: the button's click (ClickHandler's default kind) empties the
 * field, then updateState() shows the button as the text now is.
 */
public abstract class ClearTextDelegate {
    public EditText editText;

    public abstract void updateState();
}
