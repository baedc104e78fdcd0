package net.melmeza.melmeza.system;

import android.view.View;

import y0.X_2;

/**
 * Adds no state; the adapter looks up row views from the root on each bind.
 */
public final class ItemViewHolder extends X_2 {
	public ItemViewHolder(View view) {
		super(view);
	}
}
