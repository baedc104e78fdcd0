/*
 * Image view that dims to 20% opacity while disabled and reports a press on a disabled view to a
 * separate listener.
 */
package net.melmeza.melmeza.gui.layout_datalogging;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageViewEx extends AppCompatImageView {

	public OnClickListener disabledClickListener;

	public ImageViewEx(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN triggers it, so one press calls the listener once; the event still goes
		// through the normal handling afterwards.
		if (!isEnabled() && event.getAction() == MotionEvent.ACTION_DOWN) {
			if (disabledClickListener != null) {
				disabledClickListener.onClick(this);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		setAlpha(enabled ? 1f : .2f);
	}

	public void setOnDisabledClickListener(OnClickListener listener) {
		disabledClickListener = listener;
	}
}
