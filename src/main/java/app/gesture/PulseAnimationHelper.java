/*
 * OverlayHint whose view pops in and fades out, and whose gesture listener sets animating on long
 * press. buildAnimations adds two animators for the same view to the list it is given; how they
 * are played is up to the caller. The label comes from a fixed string resource.
 */
package app.gesture;

import app.ui.util.AppUtils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.GestureDetector;
import android.view.View;

import com.bumptech.glide.manager.r_2;

import java.util.ArrayList;

import net.melmeza.melmeza.activity.MainActivity;

public class PulseAnimationHelper extends OverlayHint {
   public PulseAnimationHelper(MainActivity activity, r_2 requests, int viewId, float offset) {
      // Looks the view up inside the activity's paneLayout rather than the whole window.
      super(activity, requests, activity.paneLayout.findViewById(viewId), offset);
   }

   @Override
   public final void buildAnimations(View view, ArrayList animations) {
      // Starts after 500 ms, taking alpha from 0 to 1 and scale from 0.75 to 1 over 500 ms, so it
      // ends at 1000 ms.
      Animator fadeIn = ObjectAnimator.ofPropertyValuesHolder(view, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("Alpha", new float[]{0.0F, 1.0F}), PropertyValuesHolder.ofFloat("ScaleX", new float[]{0.75F, 1.0F}), PropertyValuesHolder.ofFloat("ScaleY", new float[]{0.75F, 1.0F})}).setDuration(500L);
      fadeIn.setStartDelay(500L);
      animations.add(fadeIn);
      Animator fadeOut = ObjectAnimator.ofPropertyValuesHolder(view, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("Alpha", new float[]{1.0F, 0.0F})}).setDuration(300L);
      // Begins at 1200 ms, so if both animators start together the view stays fully visible for
      // 200 ms before fading over 300 ms.
      fadeOut.setStartDelay(1200L);
      animations.add(fadeOut);
   }

   @Override
   public final GestureDetector.SimpleOnGestureListener createGestureListener() {
      return new GestureTapListener(this, 1);
   }

   @Override
   public final String toString() {
      return AppUtils.appContext.getString(2131952152);
   }

   public PulseAnimationHelper(MainActivity activity, r_2 requests, View view, float offset) {
      super(activity, requests, view, offset);
   }
}
