/*
 * A plain holder that keeps the inflated row view for the adapter.
 */
package net.melmeza.melmeza.system;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
	public ItemViewHolder(View view) {
		super(view);
	}
}
