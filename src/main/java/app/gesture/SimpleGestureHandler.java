/*
 * Gesture listener base with empty point, start, delta, end, reset, cancel and pause hooks.
 * onDelta reports false by default, and isInteractive and isTouchable default to true only for
 * DoubleTapFlagListener instances.
 */
package app.gesture;

import android.graphics.Point;
import android.view.GestureDetector;

public abstract class SimpleGestureHandler extends GestureDetector.SimpleOnGestureListener
implements PointListener 
{
	@Override
	public void onPoint(float x,float y,Point target)
	{
	}

	public void onStart()
	{
	}

	public boolean onDelta(float dx,float dy,float dz)
	{
		return false;
	}

	public void onEnd()
	{
	}

	public boolean isInteractive()
	{
		return this instanceof DoubleTapFlagListener;
	}

	public void onReset()
	{
	}

	public void onCancel()
	{
	}

	public void onPause()
	{
	}

	public boolean isTouchable()
	{
		return this instanceof DoubleTapFlagListener;
	}
}
