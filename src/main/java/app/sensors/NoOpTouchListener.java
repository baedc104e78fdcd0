/*
 * Touch listener that returns true for all events, so the view's own onTouchEvent never runs.
 */
package app.sensors;

import android.view.MotionEvent;
import android.view.View;

public final class NoOpTouchListener implements View.OnTouchListener
{
	// Consumes every touch
	@Override
	public final boolean onTouch(final View view, final MotionEvent motionEvent)
	{
		final int overlay_id = ZoomOverlay.OVERLAY_ID;
		return true;
	}
}
