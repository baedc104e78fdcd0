/*
 * Turns touches on a list's text fields into edit requests. onTouch remembers the touched field
 * and feeds the event to a GestureDetector, which then calls onLongPress or onSingleTapConfirmed.
 * Those two read the remembered field and ask the adapter's presenter to show its editor.
 */
package net.melmeza.melmeza.system;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import app.maps.loader.MapsHelper;

public final class EditTextGestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
	public final EditableItemAdapter adapter;
	public final GestureDetector detector = new GestureDetector(MapsHelper.app, this);
	/**
	 * A weak reference, so remembering the last touched field never keeps that view alive.
	 */
	public WeakReference lastTouched;

	public EditTextGestureListener(EditableItemAdapter editableItemAdapter) {
		this.adapter = editableItemAdapter;
	}

	@Override
	public final void onLongPress(MotionEvent event) {
		Reference lastTouched = this.lastTouched;
		EditText text;
		if (lastTouched == null) {
			text = null;
		} else {
			text = (EditText) lastTouched.get();
		}
		if (text != null) {
			// A field that already has a key listener is in edit mode, so the long press is
			// ignored.
			if (text.getKeyListener() != null) {
				return;
			}
			EditableItemAdapter adapter = this.adapter;
			RecyclableItemList presenter = adapter.presenter;
			presenter.onEditRequested(text);
		}
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent event) {
		Reference lastTouched = this.lastTouched;
		EditText text;
		if (lastTouched == null) {
			text = null;
		} else {
			text = (EditText) lastTouched.get();
		}
		if (text != null) {
			// Returning false while editing leaves the tap unconsumed. Otherwise the tap opens the
			// editor and is reported as handled, even when the field is gone.
			if (text.getKeyListener() != null) {
				return false;
			}
			EditableItemAdapter adapter = this.adapter;
			RecyclableItemList presenter = adapter.presenter;
			presenter.showEditor(text);
		}
		return true;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		// The field is recorded before the detector runs, because the detector's callbacks read
		// it.
		this.lastTouched = new WeakReference<>((EditText) view);
		return this.detector.onTouchEvent(event);
	}
}
