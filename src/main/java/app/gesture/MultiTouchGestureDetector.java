/*
 * GestureDetector that also turns drags and two-finger moves into SimpleGestureHandler callbacks.
 * Single-finger moves send onDelta the distance from the down point and from the previous move.
 * Two-finger moves send onPoint the change in finger span, with the center fixed when the second
 * finger went down. After a multi-finger gesture ends, single-finger events in the next 200 ms
 * skip the base detector and are reported consumed. The static attachListeners wires one
 * ShakeTouchListener to up to four direction views.
 */
package app.gesture;

import android.content.Context;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class MultiTouchGestureDetector extends GestureDetector implements View.OnTouchListener {
   public final SimpleGestureHandler callbacks;
   public FloatPoint downPoint;
   public FloatPoint lastPoint;
   public ScreenTarget pinchState;
   public Long suppressUntil;

   /**
    * A null view gets id -1 and no listener; all non-null views share one ShakeTouchListener,
    * which tells them apart by id.
    */
   public static void attachListeners(View leftView, View rightView, View upView, View downView, View target, SimpleGestureHandler handler) {
      int downId = -1;
      int leftId;
      if(leftView == null) {
         leftId = -1;
      } else {
         leftId = leftView.getId();
      }

      int rightId;
      if(rightView == null) {
         rightId = -1;
      } else {
         rightId = rightView.getId();
      }

      int upId;
      if(upView == null) {
         upId = -1;
      } else {
         upId = upView.getId();
      }

      if(downView != null) {
         downId = downView.getId();
      }

      ShakeTouchListener listener = new ShakeTouchListener(leftId, rightId, upId, downId, target, handler);
      if(leftView != null) {
         leftView.setOnTouchListener(listener);
      }

      if(rightView != null) {
         rightView.setOnTouchListener(listener);
      }

      if(upView != null) {
         upView.setOnTouchListener(listener);
      }

      if(downView != null) {
         downView.setOnTouchListener(listener);
      }

   }

   public MultiTouchGestureDetector(Context context, SimpleGestureHandler handler) {
      super(context, handler);
      this.callbacks = handler;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      return this.onTouchEvent(event);
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      int pointerCount = event.getPointerCount();
      float x = event.getX(0);
      float y = event.getY(0);
      // Masking with 255 strips the pointer index, so ACTION_POINTER_DOWN (5) and
      // ACTION_POINTER_UP (6) compare directly.
      int action = event.getAction() & 255;
      boolean handled = false;
      if(action == 2) {
         SimpleGestureHandler handler = this.callbacks;
         if(pointerCount == 1) {
            // A move can arrive after an up reset without a new down, so the points are seeded
            // from this event and the first deltas are zero.
            if(this.downPoint == null || this.lastPoint == null) {
               this.downPoint = new FloatPoint(x, y);
               this.lastPoint = new FloatPoint(x, y);
            }

            // Example: down at x 100, last move at 130, now 140, so onDelta gets 40 from the
            // start, 10 since the last move, and the y step since the last move.
            handled = handler.onDelta(x - this.downPoint.x, x - this.lastPoint.x, y - this.lastPoint.y);
            FloatPoint last = this.lastPoint;
            last.x = x;
            last.y = y;
         } else if(this.pinchState != null) {
            float spanX = Math.abs(x - event.getX(1));
            float spanY = Math.abs(y - event.getY(1));
            ScreenTarget pinch = this.pinchState;
            FloatPoint offset = pinch.position;
            // The y span change comes first, then x. Example: the span was (50, 80) and the
            // fingers are now 60 apart in x and 70 in y, so onPoint gets (-10, 10, center).
            handler.onPoint(spanY - offset.y, spanX - offset.x, pinch.point);
            offset.x = spanX;
            offset.y = spanY;
         }
      } else if(action == 1 || action == 6) {
         this.downPoint = null;
         this.lastPoint = null;
         if(this.pinchState != null) {
            this.pinchState = null;
            // Ignore single-finger gestures briefly after a pinch ends
            this.suppressUntil = SystemClock.uptimeMillis() + 200L;
         }
      } else if(action == 0 || action == 5) {
         this.downPoint = new FloatPoint(x, y);
         this.lastPoint = new FloatPoint(x, y);
         if(pointerCount > 1) {
            float secondX = event.getX(1);
            float secondY = event.getY(1);
            FloatPoint span = new FloatPoint(Math.abs(x - secondX), Math.abs(y - secondY));
            // The center is the midpoint of the two fingers, truncated to int; fingers at x 100
            // and 300 give 200.
            Point center = new Point((int)((secondX - x) / 2.0F + x), (int)((secondY - y) / 2.0F + y));
            this.pinchState = new ScreenTarget(span, center);
         }
      }

      // Multi-finger events never reach the base detector and always count as consumed.
      if(pointerCount > 1) {
         return true;
      } else {
         Long until = this.suppressUntil;
         if(until != null) {
            // Within the window the event is swallowed; after it the window is cleared once and
            // normal handling resumes.
            if(until.longValue() > SystemClock.uptimeMillis()) {
               return true;
            }

            this.suppressUntil = null;
         }

         // The base detector runs first, so it sees every single-finger event even when onDelta
         // already consumed it.
         return super.onTouchEvent(event) || handled;
      }
   }
}
