/*
 * Turns each frame of the reversing animator into an onPoint step on the owner's callbacks, and
 * cancels the animator once the owner no longer points at this listener.
 */
package app.gesture;

import android.animation.ValueAnimator;
import android.graphics.Point;

public final class SwipeAnimationListener implements ValueAnimator.AnimatorUpdateListener {
   public final ShakeTouchListener owner;
   public final float dxFactor;
   public final float dyFactor;
   public float lastFraction;
   public final Point origin;

   public SwipeAnimationListener(ShakeTouchListener owner, float dxFactor, float dyFactor, Point origin) {
      this.owner = owner;
      this.dxFactor = dxFactor;
      this.dyFactor = dyFactor;
      this.origin = origin;
   }

   @Override
   public final void onAnimationUpdate(ValueAnimator animator) {
      ShakeTouchListener listener = this.owner;
      // A newer touch has replaced or cleared this animation
      if(listener.activeAnimation != this) {
         animator.cancel();
      } else {
         float fraction = animator.getAnimatedFraction();
         // The absolute change in fraction keeps steps positive in both directions; fraction 0.3
         // then 0.5 gives 0.2, and times a dxFactor of 108 that is 21.6.
         float delta = Math.abs(fraction - this.lastFraction);
         this.lastFraction = fraction;
         // y comes first, matching the order in which MultiTouchGestureDetector passes span
         // changes to onPoint.
         listener.callbacks.onPoint(this.dyFactor * delta, this.dxFactor * delta, this.origin);
      }

   }
}
