/*
 * One SimpleGestureHandler that reads its target by mode: mode 0 drives a TouchHintOverlay, mode 1
 * a SwipeHintItem, mode 2 a ModeSwitcher and mode 3 a MarqueeTextView. For mode 2, four callbacks
 * move the switcher between the monitor list and the mode list with matching slide animations. The
 * isInteractive and isTouchable checks set the current page's cacheMeasurements, onStart clears
 * it, and a double tap opens or closes a ZoomOverlay. Callbacks the current mode does not handle
 * defer to the superclass.
 */
package app.gesture;

import net.melmeza.melmeza.R;

import android.animation.ValueAnimator;
import android.view.ViewGroup;
import app.sensors.ColumnLayout;
import android.os.Build;
import android.view.MotionEvent;

import app.monitors.MonitorManager;
import app.sensors.ExpandAnimationUpdater;
import app.sensors.ModeSwitcher;
import app.sensors.Modes;
import app.sensors.StatItemList;
import app.sensors.ViewAnimatorListener;
import app.sensors.ZoomOverlay;
import app.service.ApiHelper;
import ui.autosize.MarqueeTextView;

public final class ModalGestureListener extends SimpleGestureHandler {
   public final int mode;
   /**
    * Cast in every callback according to mode, so pairing a target with the wrong mode fails with
    * ClassCastException on the first matching event.
    */
   public final Object target;

   public ModalGestureListener(Object target, int mode) {
      this.mode = mode;
      this.target = target;
   }

   @Override
   public void onStart() {
      switch(this.mode) {
      case 2:
         ((ColumnLayout) ((ViewGroup) ((ModeSwitcher)this.target).getCurrentView()).getChildAt(0)).cacheMeasurements = false;
         return;
      default:
      }
   }

   @Override
   public void onEnd() {
      switch(this.mode) {
      case 2: {
         StatItemList monitors = MonitorManager.instance.monitors;
         ((ModeSwitcher)this.target).navigate(true, monitors, R.anim.slide_in_top, R.anim.slide_out_bottom);
         return;
      }
      default:
      }
   }

   @Override
   public boolean isInteractive() {
      switch(this.mode) {
      case 0: {
         TouchHintOverlay overlay = (TouchHintOverlay)this.target;
         boolean allowed = true;
         // Mode 0 refuses this check for horizontal hints and records the interaction; isTouchable
         // does the same for vertical ones.
         if("TranslationX".equals(overlay.property)) {
            overlay.interacted = true;
            allowed = false;
         }

         return allowed;
      }
      case 1:
         return true;
      case 2:
         ((ColumnLayout) ((ViewGroup) ((ModeSwitcher)this.target).getCurrentView()).getChildAt(0)).cacheMeasurements = true;
         return true;
      default:
         return super.isInteractive();
      }
   }

   @Override
   public void onReset() {
      switch(this.mode) {
      case 2: {
         StatItemList modes = Modes.modeHolder;
         ((ModeSwitcher)this.target).navigate(true, modes, R.anim.slide_in_right, R.anim.slide_out_left);
         return;
      }
      default:
      }
   }

   @Override
   public void onCancel() {
      switch(this.mode) {
      case 2: {
         StatItemList modes = Modes.modeHolder;
         ((ModeSwitcher)this.target).navigate(false, modes, R.anim.slide_in_left, R.anim.slide_out_right);
         return;
      }
      default:
      }
   }

   @Override
   public void onPause() {
      switch(this.mode) {
      case 2: {
         StatItemList monitors = MonitorManager.instance.monitors;
         ((ModeSwitcher)this.target).navigate(false, monitors, R.anim.slide_in_bottom, R.anim.slide_out_top);
         return;
      }
      default:
      }
   }

   @Override
   public boolean isTouchable() {
      switch(this.mode) {
      case 0: {
         TouchHintOverlay overlay = (TouchHintOverlay)this.target;
         boolean allowed = true;
         if("TranslationY".equals(overlay.property)) {
            overlay.interacted = true;
            allowed = false;
         }

         return allowed;
      }
      case 1:
         return true;
      case 2:
         ((ColumnLayout) ((ViewGroup) ((ModeSwitcher)this.target).getCurrentView()).getChildAt(0)).cacheMeasurements = true;
         return true;
      default:
         return super.isTouchable();
      }
   }

   @Override
   public boolean onDoubleTap(MotionEvent event) {
      switch(this.mode) {
      case 1:
         break;
      case 2: {
         ModeSwitcher switcher = (ModeSwitcher)this.target;
         if(switcher.overlay == null) {
            // Creates the overlay on the first double tap and keeps it on the switcher for later
            // ones.
            switcher.overlay = new ZoomOverlay(switcher, switcher.getContext());
         }

         ZoomOverlay zoom = switcher.overlay;
         // The updater stored as the overlay's tag records whether it is open; null means closed.
         ExpandAnimationUpdater updater = (ExpandAnimationUpdater)zoom.getTag();
         if(updater == null) {
            // Not expanded yet: animate it open
            ValueAnimator animator = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
            ExpandAnimationUpdater newUpdater = new ExpandAnimationUpdater(zoom, animator);
            animator.addUpdateListener(newUpdater);
            animator.addListener(new ViewAnimatorListener(zoom, 0));
            animator.setDuration(500L).start();
            // Storing the updater as the tag marks the overlay open, so the next double tap takes
            // the reverse branch below.
            zoom.setTag(newUpdater);
            zoom.getCurrentPage().cacheMeasurements = false;
            break;
         }

         // Reversing the stored animator plays it from 1 back to 0, with a listener built with
         // code 1 attached for that run.
         ViewAnimatorListener closeListener = new ViewAnimatorListener(zoom, 1);
         ValueAnimator animator = updater.animator;
         animator.addListener(closeListener);
         animator.reverse();
         break;
      }
      default:
         return super.onDoubleTap(event);
      }

      // Modes 1 and 2 report the double tap consumed; mode 1 does nothing else.
      return true;
   }

   @Override
   public boolean onDown(MotionEvent event) {
      switch(this.mode) {
      case 3: {
         MarqueeTextView text = (MarqueeTextView)this.target;
         // Allows one repeat and toggles selection to restart the marquee, then sets the limit
         // back to 0; returns false so the down is not consumed.
         text.setMarqueeRepeatLimit(1);
         text.setSelected(false);
         text.setSelected(true);
         text.setMarqueeRepeatLimit(0);
         return false;
      }
      default:
         return super.onDown(event);
      }
   }

   @Override
   public void onLongPress(MotionEvent event) {
      switch(this.mode) {
      case 1:
         ((SwipeHintItem)this.target).interacted = true;
         return;
      case 2:
         // Fires only when the event's action is ACTION_DOWN (0); on API level 24 and up the touch
         // coordinates are passed through ApiHelper.
         if(event.getAction() == 0) {
            int sdk = Build.VERSION.SDK_INT;
            ModeSwitcher switcher = (ModeSwitcher)this.target;
            if(sdk >= 24) {
               ApiHelper.performLongClickAt(switcher, event.getX(), event.getY());
            } else {
               switcher.performLongClick();
            }
         }

         return;
      default:
         super.onLongPress(event);
      }
   }

   @Override
   public boolean onSingleTapConfirmed(MotionEvent event) {
      switch(this.mode) {
      case 2: {
         ModeSwitcher switcher = (ModeSwitcher)this.target;
         // A confirmed single tap asks the switcher to focus its current view and consumes the
         // tap.
         switcher.postFocus(switcher.getCurrentView());
         return true;
      }
      default:
         return super.onSingleTapConfirmed(event);
      }
   }
}
