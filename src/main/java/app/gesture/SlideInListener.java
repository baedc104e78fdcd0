/*
 * When a TouchHintOverlay's animator starts, moves its container back by offset along the
 * overlay's axis and hides the icon at half scale, so the animation begins from there. If the
 * overlay has not yet been interacted with, its view's trip id is first set to "0".
 */
package app.gesture;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import android.animation.AnimatorListenerAdapter;

public final class SlideInListener extends AnimatorListenerAdapter {
   public final float offset;
   public final TouchHintOverlay transition;

   public SlideInListener(TouchHintOverlay transition, float offset) {
      this.transition = transition;
      this.offset = offset;
   }

   @Override
   public final void onAnimationStart(Animator animator) {
      TouchHintOverlay overlay = this.transition;
      if(!overlay.interacted) {
         overlay.view.setTripId("0");
      }

      // With a null target only the trip id step runs; a non-null target must contain the icon
      // view, or findViewById returns null and the scaling fails.
      View container = (ViewGroup)((ObjectAnimator)animator).getTarget();
      if(container != null) {
         boolean horizontal = "TranslationX".equals(overlay.property);
         float distance = this.offset;
         if(horizontal) {
            container.setTranslationX(-distance);
         } else {
            container.setTranslationY(-distance);
         }

         View icon = container.findViewById(2131362255);
         icon.setScaleX(0.5F);
         icon.setScaleY(0.5F);
         icon.setAlpha(0.0F);
      }

   }
}
