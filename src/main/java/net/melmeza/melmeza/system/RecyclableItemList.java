/*
 * Base presenter for a RecyclerView of editable text rows. The constructor wires the adapter, a
 * linear layout with dividers, a click handler on the surrounding view and a lifecycle observer on
 * the fragment. Subclasses supply the count, row binding, validation and the tag that stores each
 * field's key listener. The adapter and listeners call back into this class to show or hide a
 * row's editor group and to restore key listeners.
 */
package net.melmeza.melmeza.system;

import android.content.Context;
import android.text.method.KeyListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.preferences.dialog.ClickHandler;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.preferences.ValidatingEditTextWatcher;

public abstract class RecyclableItemList {
	/**
	 * Field initializers run before the constructor body, so both listeners exist before the
	 * adapter is created and bound.
	 */
	public final ValidatingEditTextWatcher editorListener = new ValidatingEditTextWatcher(this, 1);
	public final EditActivator clickListener = new EditActivator(this);
	public final EditableItemAdapter adapter;
	/**
	 * The entry being edited, read on destroy to close it out; null when none.
	 */
	public EditTextEntry focusedItem;

	public RecyclableItemList(Fragment fragment, RecyclerView recyclerView, int i) {
		Context context = recyclerView.getContext();
		this.adapter = new EditableItemAdapter(this, i);
		recyclerView.setAdapter(adapter);
		LinearLayoutManager manager = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(manager);
		// The divider follows the layout manager's orientation, which is vertical by default for
		// LinearLayoutManager.
		DividerItemDecoration decoration = new DividerItemDecoration(context, manager.getOrientation());
		recyclerView.addItemDecoration(decoration);

		// Handle clicks on the view surrounding the list
		ViewParent parent = recyclerView.getParent();
		// Only a View parent can take a click listener, so other parent types are skipped.
		if (parent instanceof View) {
			((View) parent).setOnClickListener(new ClickHandler(this, 27));
		}

		// Close EditText Item upon exiting the parent Fragment or Activity
		fragment.getLifecycle().addObserver(new RecyclableItemList$3(this));
	}

	public final void toggleEditor(EditText editText, boolean show) {
		// The editor group is looked up through the field's parent, so it must sit in the same
		// container as the field.
		ViewGroup itemGroup = (ViewGroup) ((ViewGroup) editText.getParent()).findViewById(R.id.shortname_layout);
		if (show) {
			// Showing is skipped when the group is already visible, so the hook and the fade-in
			// animation run only on a real change; hiding always runs the hook.
			if (itemGroup.getVisibility() != View.VISIBLE) {
				this.onEditorToggled(itemGroup, editText, true);
				LayoutAnimationController animCtrl = AnimationUtils.loadLayoutAnimation(editText.getContext(), R.anim.layout_item_fade_in);
				itemGroup.setLayoutAnimation(animCtrl);
				itemGroup.setVisibility(View.VISIBLE);
			}
		} else {
			onEditorToggled(itemGroup, editText, false);
			itemGroup.setVisibility(View.GONE);
		}
	}


	/**
	 * Hook called before the group's visibility changes; it does nothing by default.
	 */
	public void onEditorToggled(ViewGroup itemGroup, EditText editText, boolean visible) {
	}

	public void restoreKeyListener(EditText editText) {
		// Expects the tag set by the adapter at bind time; a view without it would fail the cast.
		SavedKeyListener tag = (SavedKeyListener) editText.getTag();
		editText.setKeyListener(tag.keyListener);
	}

	public abstract SavedKeyListener createTag(KeyListener keyListener, int position);

	/**
	 * Long presses arrive here; by default it just opens the editor, as a single tap does.
	 */
	public void onEditRequested(EditText editText) {
		this.showEditor(editText);
	}

	public void showEditor(EditText editText) {
		toggleEditor(editText, true);
	}

	public abstract int getCount();

	public abstract void bindGroup(ViewGroup viewGroup, int i);

	public abstract void bindText(EditText editText, int i);

	public abstract boolean validate(EditText editText, String str);
}
