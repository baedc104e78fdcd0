/*
 * Tap listener whose behaviour depends on mode. Mode 0 flags a GestureHintItem on double tap, mode
 * 1 sets animating on a PulseAnimationHelper on long press, and mode 2 animates a GaugeView held
 * through a WeakReference. Other events fall back to the framework defaults.
 */
package app.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

import java.lang.ref.WeakReference;

import app.gauge.GaugeView;
import net.melmeza.melmeza.gauge.gauges.MainGauges;

public final class GestureTapListener extends GestureDetector.SimpleOnGestureListener {
   public final int mode;
   /**
    * Its type depends on mode; the no-arg constructor sets mode 2 but leaves target null, so
    * target must hold a WeakReference before a double tap arrives.
    */
   public Object target;

   public GestureTapListener() {
      this.mode = 2;
   }

   @Override
   public boolean onDoubleTap(MotionEvent event) {
      switch(this.mode) {
      case 0:
         ((GestureHintItem)this.target).interacted = true;
         return false;
      case 2: {
         GaugeView gauge = (GaugeView)((WeakReference)this.target).get();
         boolean handled = false;
         if(gauge != null) {
            MainGauges.animateTile(gauge, false, null);
            handled = true;
         }

         // Reports the tap as handled only when the gauge is still reachable.
         return handled;
      }
      default:
         return super.onDoubleTap(event);
      }
   }

   @Override
   public void onLongPress(MotionEvent event) {
      switch(this.mode) {
      case 1:
         ((PulseAnimationHelper)this.target).animating = true;
         return;
      default:
         super.onLongPress(event);
      }
   }

   public GestureTapListener(OverlayHint hint, int mode) {
      this.mode = mode;
      this.target = hint;
   }
}
