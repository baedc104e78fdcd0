package net.melmeza.melmeza.preferences;

import android.graphics.Color;
import android.widget.EditText;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.gui.FocusEditorListener;
import net.melmeza.melmeza.system.EditTextEntry;
import net.melmeza.melmeza.system.RecyclableItemList;
import app.ui.util.UiUtils;

/**
 * EditText focus listener, either for the colour picker dialog or for a list.
 */
public final class ValidatingEditTextWatcher extends FocusEditorListener {

    /**
     * 0 selects the dialog behaviour and any other value the list; onFocusGained acts only for 1.
     */
    public final int mode;
    public final Object target;

    /**
     * Create a new listener to remove keyboard focus from the list
     * or validate and set color value.
     * @param target the dialog if mode = 0 or the list otherwise
     * @param mode = 0 for the dialog, any other value for the list
     */
    public ValidatingEditTextWatcher(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    /**
     * Validates the input of the EditText.
     * @return true if the input is accepted
     */
    @Override
    public final boolean canFinishEditing(EditText view) {
        switch (mode) {
            case 0:
                var dialog = (ColorPickerDialogFragment) target;
                // A null tag means not yet validated; TRUE is set only after a successful parse,
                // and onFocusLost checks it so the input is not validated twice.
                view.setTag(null);
                try {
                    var userInput = view.getText().toString();
                    if (userInput.isEmpty()) {
                        // Checked first because parseColor on an empty string fails with an
                        // exception other than IllegalArgumentException, which would escape the
                        // catch.
                        throw new IllegalArgumentException("length less than 1");
                    }

                    // throws for an unknown colour
                    Color.parseColor(userInput);
                    // Stored under this key before restoreColor is called with the same key.
                    dialog.requireArguments().putString("preferenceUserInput", userInput);

                    dialog.restoreColor("preferenceUserInput");
                    view.setTag(Boolean.TRUE);
                } catch (IllegalArgumentException e) {
                    // Rejected input shows a hint toast and returns false, leaving the tag null.
                    UiUtils.toastResource(R.string.help_color_input, true);
                    return false;
                }
                return true;
            default:
                var keyListener = view.getKeyListener();
                // no listener when 'Editing not enabled' is set
                if (keyListener != null) {
                    var text = view.getText().toString();
                    int i = 0;
                    int length = text.length();
                    // Empty or whitespace-only text returns false without calling validate;
                    // stepping by code point keeps surrogate pairs whole.
                    while (i < length) {
                        int cp = text.codePointAt(i);
                        if (!Character.isWhitespace(cp)) {
                            var entryField = ((RecyclableItemList) target).validate(view, text);
                            if (entryField) {
                                // editing ends
                                view.setKeyListener(null);
                            }
                            return entryField;
                        }
                        i += Character.charCount(cp);
                    }
                    return false;
                }
                return true;
        }
    }

    @Override
    public final void onFocusLost(EditText view) {
        switch (mode) {
            case 0:
                // validate only if it did not happen yet
                if (view.getTag() == null) {
                    canFinishEditing(view);
                }
                view.setTag(null);
                break;
            default:
                var list = (RecyclableItemList) target;
                var fmi = list.focusedItem;
                // Only the item whose editor lost focus clears the focus record and hides the
                // keyboard; fmi keeps the record for the restore below.
                if ((fmi != null) && view.equals(fmi.editText)) {
                    list.focusedItem = null;
                    UiUtils.hideKeyboard(view);
                }
                list.toggleEditor(view, false);
                // Rejected input makes the editor read-only and puts back the remembered label.
                var keepInput = canFinishEditing(view);
                if (keepInput) {
                    break;
                }
                view.setKeyListener(null);
                if (fmi != null) {
                    // restore the old value
                    view.setText(fmi.label);
                }
                break;
        }
    }

    @Override
    public void onFocusGained(EditText view) {
        // Only mode 1 records the old text, so with any other non-zero mode there is nothing to
        // restore.
        switch (mode) {
            case 1:
                // remember old value
                var editTextEntry = new EditTextEntry(view, view.getText().toString());
                ((RecyclableItemList) target).focusedItem = editTextEntry;
                break;
        }
    }

}
