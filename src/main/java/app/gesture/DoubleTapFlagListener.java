/*
 * Marks the shared GestureHintItem as interacted on any double tap and returns false, so the tap
 * is not reported as consumed.
 */
package app.gesture;

import android.view.MotionEvent;

public final class DoubleTapFlagListener extends SimpleGestureHandler {
   public final GestureHintItem state;

   public DoubleTapFlagListener(GestureHintItem state) {
      this.state = state;
   }

   @Override
   public final boolean onDoubleTap(MotionEvent event) {
      this.state.interacted = true;
      return false;
   }
}
