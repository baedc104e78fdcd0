/*
 * Callback that takes a float coordinate pair and a target Point.
 */
package app.gesture;

import android.graphics.Point;

public interface PointListener 
{
	void onPoint(float x,float y,Point target);
}
