/*
 * Lifecycle observer tied to a list presenter. On destroy it runs the focus-lost handling for the
 * item being edited. On start, for dialog fragments, it makes the dialog window accept text input
 * and show the keyboard.
 */
package net.melmeza.melmeza.system;

import android.view.Window;
import android.view.WindowManager;

import androidx.lifecycle.LifecycleOwner;

class RecyclableItemList$3 implements androidx.lifecycle.DefaultLifecycleObserver {
	public final RecyclableItemList owner;

	public RecyclableItemList$3(RecyclableItemList owner) {
		this.owner = owner;
	}

	@Override
	public final void onResume(LifecycleOwner lifecycleOwner) {
	}

	@Override
	public final void onCreate(LifecycleOwner lifecycleOwner) {
	}

	@Override
	public final void onPause(LifecycleOwner lifecycleOwner) {
	}

	@Override
	public final void onDestroy(LifecycleOwner lifecycleOwner) {
		// Formally de-select focused item when parent Fragment/Activity is destroyed
		RecyclableItemList list = owner;
		EditTextEntry focusEntry = list.focusedItem;
		// Nothing happens when no item is focused; otherwise the editor listener runs as if that
		// field lost focus.
		if (focusEntry != null) {
			list.editorListener.onFocusChange(focusEntry.editText, false);
		}
	}

	@Override
	public final void onStart(LifecycleOwner lifecycleOwner) {
		// Make the window focusable for text input and show the soft keyboard
		if (lifecycleOwner instanceof androidx.fragment.app.DialogFragment) {
			// requireDialog throws if the fragment has no dialog; the window itself may still be
			// null and is checked.
			Window window = ((androidx.fragment.app.DialogFragment) lifecycleOwner).requireDialog().getWindow();
			if (window != null) {
				// Clearing both flags lets the dialog's fields take focus and the input method;
				// other owner types are left as they are.
				window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			}
		}
	}

	@Override
	public final void onStop(LifecycleOwner lifecycleOwner) {
	}
}
