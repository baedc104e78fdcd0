/*
 * Binds a presenter's rows into a RecyclerView; each row holds a text field shown read-only until
 * editing starts. Binding saves the field's key listener in its tag and removes it, and recycling
 * puts it back. Item count and per-row content come from the presenter, and one shared gesture
 * listener handles touches on every row's field.
 */
package net.melmeza.melmeza.system;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import net.melmeza.melmeza.R;

import androidx.recyclerview.widget.RecyclerView;

public final class EditableItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public final int layoutId;
	public final RecyclableItemList presenter;
	/**
	 * One listener is shared by all rows; it works out the touched field itself.
	 */
	public final EditTextGestureListener touchListener = new EditTextGestureListener(this);

	public EditableItemAdapter(RecyclableItemList presenter, int layoutId) {
		this.presenter = presenter;
		this.layoutId = layoutId;
	}

	@Override
	public final int getItemCount() {
		return presenter.getCount();
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		View parent = ((ItemViewHolder) viewHolder).itemView;
		RecyclableItemList presenter = this.presenter;
		EditText text = (EditText) parent.findViewById(R.id.shortname);
		text.setOnTouchListener(this.touchListener);
		// The tag must be created before the key listener is cleared, since it captures the
		// current listener; the presenter's createTag decides the tag type.
		text.setTag(this.presenter.createTag(text.getKeyListener(), position));
		// With no key listener the field ignores typing until EditActivator restores it.
		text.setKeyListener(null);
		text.setOnEditorActionListener(presenter.editorListener);
		text.setOnFocusChangeListener(presenter.editorListener);
		ViewGroup group = (ViewGroup) parent.findViewById(R.id.shortname_layout);
		group.findViewById(R.id.shortname_edit_button).setOnClickListener(presenter.clickListener);
		presenter.bindGroup(group, position);
		presenter.bindText(text, position);
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = View.inflate(viewGroup.getContext(), this.layoutId, null);
		// View.inflate with a null root gives no layout params, so full width and wrapped height
		// (-1 and -2) are set here.
		view.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
		return new ItemViewHolder(view);
	}

	@Override
	public final void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
		View view = ((ItemViewHolder) viewHolder).itemView;
		RecyclableItemList presenter = this.presenter;
		EditText text = (EditText) view.findViewById(R.id.shortname);
		// Restoring here matters because the next bind saves whatever listener the field has.
		// Without it, a reused row would save null and could never become editable.
		presenter.restoreKeyListener(text);
	}
}
