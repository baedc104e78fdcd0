/*
 * Wraps one TextInputLayout of the parameter dialog. The constructor sets its hint and registers
 * the object on its EditText, afterTextChanged raises changed, and finish unregisters it. Any
 * change counts, including text set by code while the watcher is attached, and nothing here clears
 * the flag again.
 */
package net.melmeza.melmeza.gauge;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

/**
 * The numeric field of the parameter dialog: it notes whether the user changed its text.
 */
public final class NumericFieldItem implements TextWatcher {
    public final ParameterConfigController controller;
    public final EditText editText;
    public boolean changed;

    public NumericFieldItem(ParameterConfigController controller, View field, int hintRes) {
        this.controller = controller;
        TextInputLayout layout = (TextInputLayout) field;
        layout.setHint(hintRes);
        // May be null when the layout holds no EditText; then no watcher is added and finish does
        // nothing.
        this.editText = layout.getEditText();
        if (this.editText != null) {
            this.editText.addTextChangedListener(this);
        }
    }

    /**
     * Stops watching the field; called when the dialog closes.
     */
    public void finish() {
        if (this.editText != null) {
            this.editText.removeTextChangedListener(this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        this.changed = true;
    }
}
