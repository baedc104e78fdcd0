/*
 * Makes a list item's text field editable again when its edit button is pressed. It puts back the
 * key listener saved in the field's tag, gives the field focus and posts a follow-up on the main
 * handler 500 ms later.
 */
package net.melmeza.melmeza.system;

import android.widget.EditText;

import app.ui.util.AppUtils;

import tasks.Callback;

public final class EditActivator extends EditButtonListener {
	public EditActivator(RecyclableItemList presenter) {
		super(presenter);
	}

	@Override
	public final void startEditing(EditText editText) {
		SavedKeyListener tag = (SavedKeyListener) editText.getTag();
		// The tag holds the key listener removed at bind time; restoring it is what lets the field
		// accept typing.
		editText.setKeyListener(tag.keyListener);
		if (!editText.hasFocus()) {
			editText.requestFocus();
		}

		// Deferred follow-up for the focused field
		AppUtils.mainHandler.postDelayed(new Callback(editText, 9), 500L);
	}
}
