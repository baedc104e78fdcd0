/*
 * Touch listener for direction views that nudges a target through repeated onPoint callbacks while
 * a finger rests on one of them. A down starts an endlessly reversing 100 ms animator, whose
 * SwipeAnimationListener reports small steps in the direction set by the touched view's id.
 * Lifting, cancelling or moving beyond touchSlop clears activeAnimation. That listener then
 * cancels its animator on its next frame.
 */
package app.gesture;

import app.ui.util.AppUtils;

import android.animation.ValueAnimator;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;


public final class ShakeTouchListener implements View.OnTouchListener {
   /**
    * Read once when the class loads, so AppUtils.appContext must already be set by then.
    */
   public static final float touchSlop = AppUtils.appContext.getResources().getDimension(2131165997);
   /**
    * Identity matters: the running SwipeAnimationListener keeps going only while this field holds
    * that exact object.
    */
   public SwipeAnimationListener activeAnimation;
   public final SimpleGestureHandler callbacks;
   public final int downViewId;
   public FloatPoint downPoint;
   public final int leftViewId;
   public final int rightViewId;
   public final View view;
   public final int upViewId;

   public ShakeTouchListener(int leftViewId, int rightViewId, int upViewId, int downViewId, View view, SimpleGestureHandler callbacks) {
      this.leftViewId = leftViewId;
      this.rightViewId = rightViewId;
      this.upViewId = upViewId;
      this.downViewId = downViewId;
      this.view = view;
      this.callbacks = callbacks;
   }

   @Override
   public final boolean onTouch(View touched, MotionEvent event) {
      int action = event.getAction();
      if(action != 0) {
         if(action != 1) {
            if(action == 2) {
               if(this.activeAnimation != null) {
                  FloatPoint start = this.downPoint;
                  if(start != null) {
                     // Raw coordinates are screen-based, so the target moving during the nudge
                     // does not count as finger motion.
                     if(!(Math.abs(event.getRawX() - start.x) > touchSlop) && !(Math.abs(event.getRawY() - this.downPoint.y) > touchSlop)) {
                        return false;
                     }

                     // Moved beyond the slop: stop the repeating animation
                     this.activeAnimation = null;
                     return false;
                  }
               }

               return false;
            }

            // Actions other than up and ACTION_CANCEL (3) are ignored; those two fall through to
            // reset the state.
            if(action != 3) {
               return false;
            }
         }

         this.downPoint = null;
         this.activeAnimation = null;
         return false;
      } else {
         this.downPoint = new FloatPoint(event.getRawX(), event.getRawY());
         DisplayMetrics metrics = AppUtils.appContext.getResources().getDisplayMetrics();
         // Each step is a tenth of the screen. Example: a 1080-pixel-wide screen gives 108 per
         // full swing, positive for the left view, negative for the right one and zero for the
         // others.
         float dx = (float)metrics.widthPixels / 10.0F;
         float dy = (float)metrics.heightPixels / 10.0F;
         int id = touched.getId();
         if(id != this.leftViewId) {
            if(id == this.rightViewId) {
               dx = -dx;
            } else {
               dx = 0.0F;
            }
         }

         if(id != this.upViewId) {
            if(id == this.downViewId) {
               dy = -dy;
            } else {
               dy = 0.0F;
            }
         }

         // The origin is x 0 at half the target's height; nothing else references the animator, so
         // only clearing this field stops it.
         this.activeAnimation = new SwipeAnimationListener(this, dx, dy, new Point(0, this.view.getHeight() / 2));
         ValueAnimator animator = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F}).setDuration(100L);
         animator.setInterpolator(new LinearInterpolator());
         animator.addUpdateListener(this.activeAnimation);
         animator.setRepeatMode(2);
         animator.setRepeatCount(-1);
         animator.start();
         // Consuming the down keeps the rest of this gesture coming to this listener; every other
         // action returns false.
         return true;
      }
   }
}
