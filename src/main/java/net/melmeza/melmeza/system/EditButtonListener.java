/*
 * Handles a click on an item's edit button: it finds the item's text field, hides the editor group
 * through the presenter, clears focus and hands the field to the subclass's startEditing.
 */
package net.melmeza.melmeza.system;

import android.view.View;
import android.widget.EditText;

import net.melmeza.melmeza.R;

public abstract class EditButtonListener implements View.OnClickListener {
	public final RecyclableItemList presenter;

	public EditButtonListener(RecyclableItemList presenter) {
		this.presenter = presenter;
	}

	@Override
	public final void onClick(View view) {
		// The button sits two levels below the item view that holds the shortname field, so the
		// lookup starts from the grandparent.
		EditText text = (EditText) ((View) view.getParent().getParent()).findViewById(R.id.shortname);
		this.presenter.toggleEditor(text, false);
		// Focus is cleared before startEditing, which in EditActivator requests it again.
		text.clearFocus();
		this.startEditing(text);
	}

	public abstract void startEditing(EditText editText);
}
