/*
 * Keeps the key listener taken off a text field so it can be restored later; instances come from
 * RecyclableItemList.createTag.
 */
package net.melmeza.melmeza.system;

import android.text.method.KeyListener;

public abstract class SavedKeyListener {
	public final KeyListener keyListener;

	public SavedKeyListener(KeyListener keyListener) {
		this.keyListener = keyListener;
	}
}
