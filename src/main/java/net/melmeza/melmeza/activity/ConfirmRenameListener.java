/*
 * Handles a row's configure button by asking for confirmation in a yes/no dialog about the item
 * whose id sits on the EditText's ProfileKeyListener tag.
 */
package net.melmeza.melmeza.activity;

import android.widget.EditText;

import net.melmeza.melmeza.gui.YesNoDialog;
import net.melmeza.melmeza.system.EditButtonListener;

public final class ConfirmRenameListener extends EditButtonListener {

    public final AbstractItemListBase adapter;

    public ConfirmRenameListener(final AbstractItemListBase adapter) {
        super(adapter);
        this.adapter = adapter;
    }

    @Override
    public final void startEditing(final EditText editText) {
        final AbstractItemListBase adapter = this.adapter;
        final String item = ((ProfileKeyListener) editText.getTag()).profileId;
        final String profileDescription = adapter.getItemDescription(editText.getContext(), item);

        // The prompt formats messageResId with the row's current text; a non-null item description
        // follows after a blank line.
        final String prompt = adapter.fragment.getString(adapter.messageResId,
                new Object[]{editText.getText().toString()});

        StringBuilder promptSb = new StringBuilder(prompt);
        if (profileDescription != null) {
            promptSb.append("\n\n").append(profileDescription);
        }

        // The item id is handed to the dialog callback together with this listener.
        YesNoDialog.showWithListener(adapter.fragment.requireActivity(), promptSb.toString(), "",
                new MultiCallback(1, this, item));
    }
}
