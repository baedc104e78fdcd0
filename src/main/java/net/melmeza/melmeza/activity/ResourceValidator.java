/*
 * When a text field loses focus, checks that its text parses as a locale-aware float. The field's
 * tag is null when the text is valid and "error" when it is not. On an error a toast gives the
 * parser's message.
 */
package net.melmeza.melmeza.activity;

import android.content.res.Resources;
import android.widget.EditText;

import net.melmeza.melmeza.R;

import app.ui.util.UiUtils;
import app.listeners.Units;

public final class ResourceValidator extends net.melmeza.melmeza.gui.FocusEditorListener {

    public final Resources resources;

    public ResourceValidator(Resources resources) {
        super();
        this.resources = resources;
    }

    @Override
    public final void onFocusLost(EditText view) {
        try {
            // The tag is cleared first, so an earlier error mark does not remain once the text is
            // valid.
            view.setTag(null);
            // The parsed value is thrown away; only whether parsing succeeds matters here.
            Units.parseFloatLocale(view.getText().toString());
        } catch (NumberFormatException e) {
            // Flag the field as invalid and tell the user why
            view.setTag("error");
            Object[] objArr = new Object[1];
            String localizedMessage = e.getLocalizedMessage();
            objArr[0] = localizedMessage;
            UiUtils.toast(this.resources.getString(R.string.error_parse_number, objArr), false);
        }
    }
}
