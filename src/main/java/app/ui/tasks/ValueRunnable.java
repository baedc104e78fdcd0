/*
 * Runs one of five actions chosen by kind, casting target to the type that case expects and
 * passing the int value to it.
 */
package app.ui.tasks;

import app.callbacks.LibraryCalls;

import java.lang.ref.WeakReference;

import android.view.View;

import app.gauge.ThresholdGauge;
import app.gauge.ring.ColorListener;
import app.ui.GaugePane;

import com.google.android.material.sidesheet.SideSheetBehavior;

import net.melmeza.melmeza.activity.MainServiceActivity;

public final class ValueRunnable implements Runnable {

   public final int kind;
   public final Object target;
   public final int value;

   /**
    * Parameters arrive in the order target, value, kind, which differs from the field order.
    */
   public ValueRunnable(Object target, int value, int kind) {

      this.kind = kind;
      this.target = target;
      this.value = value;
   }

   @Override
   public final void run() {
      switch ( kind ) {
         case 0:
            ( (ResourceHelper) target ).applyValue( value );
            break;
         case 1:
            ThresholdGauge thresholdGauge = (ThresholdGauge) target;
            thresholdGauge.valueView.setTextColor( value );
            break;
         case 2:
            // Only components that implement ColorListener receive the color; the others are
            // skipped.
            for ( Object obj : ( (GaugePane) target ).components ) {
               if ( obj instanceof ColorListener ) {
                  ( (ColorListener) obj ).onColorChanged( value );
               }
            }
            break;
         case 3:
            ((MainServiceActivity) target).connectWithRetry(value);
            break;
         default:
            SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) target;
            // The sheet's view comes from its private weak reference. If that is empty nothing
            // happens; otherwise settling starts toward the state given in value.
            View view = (View) ((WeakReference) LibraryCalls.field(SideSheetBehavior.class, "viewRef", sideSheetBehavior)).get();
            if (view != null) {
               LibraryCalls.call(SideSheetBehavior.class, "startSettling", sideSheetBehavior, view, value, false);
            }
            break;
      }
   }
}
