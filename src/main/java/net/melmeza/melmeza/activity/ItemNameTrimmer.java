/*
 * Post-processes the dialog's bundle: newItemName is replaced by what
 * AdapterType.current.validateCode returns, or the method returns null to reject the input.
 */
package net.melmeza.melmeza.activity;

import android.os.Bundle;
import android.view.View;

import java.util.Objects;

import app.main.AdapterType;

public class ItemNameTrimmer extends SettingsActivity.RecyclableItemFragment.NewItemNameDialogFragment {

    @Override
    public final Bundle viewToBundle(View view) {
        Bundle args = super.viewToBundle(view);
        String name = Objects.requireNonNull(args.getString("newItemName"));
        // only names with a non-whitespace character that pass validation are accepted
        for (int i = 0, length = name.length(); i < length; ) {
            int c = name.codePointAt(i);
            if (!Character.isWhitespace(c)) {
                // The whole untrimmed name is validated. For example, "  ab" finds 'a' at index 2
                // and passes "  ab". An empty or all-whitespace name never reaches this line and
                // ends in null.
                name = AdapterType.current.validateCode(name);
                if (name == null) {
                    return null;
                }
                args.putString("newItemName", name);
                return args;
            }
            i += Character.charCount(c);
        }
        return null;
    }
}
