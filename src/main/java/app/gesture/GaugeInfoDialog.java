/*
 * Dialog describing an OverlayHint found through a view tag, with its two buttons wired to
 * GaugeDialogClickListener.
 */
package app.gesture;

import android.app.AlertDialog;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import net.melmeza.melmeza.gui.ThemedDialog;

public class GaugeInfoDialog extends ThemedDialog {
   /**
    * Returns null when the view is absent; a present view must carry an OverlayHint or null as its
    * tag, since any other tag type fails the cast.
    */
   public static OverlayHint findReminderTag(FragmentActivity activity) {
      View view = activity.findViewById(2131362232);
      OverlayHint hint;
      if(view != null) {
         hint = (OverlayHint)view.getTag();
      } else {
         hint = null;
      }

      return hint;
   }

   @Override
   public final AlertDialog.Builder createBuilder() {
      OverlayHint hint = findReminderTag(this.requireActivity());
      String name;
      if(hint != null) {
         // The hint's toString supplies the name placed into the message; with no hint an empty
         // name is used.
         name = hint.toString();
      } else {
         name = "";
      }

      return super.createBuilder().setMessage(this.getString(2131952153, name)).setTitle(2131952146).setPositiveButton(this.getString(2131952827), new GaugeDialogClickListener(this, 0)).setNegativeButton(2131952149, new GaugeDialogClickListener(this, 1));
   }
}
