/*
 * Handles GaugeInfoDialog's buttons through the OverlayHint stored as a view tag. The positive
 * button (which 0) posts an action-1 ActivityTask 20 seconds out, so the dialog can come back
 * later. The negative one sets the hint's b flag and animating, then calls
 * MessageDialog.showMessage with a string resource. Both do nothing when no hint tag is found.
 */
package app.gesture;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import net.melmeza.melmeza.gui.MessageDialog;

public final class GaugeDialogClickListener implements DialogInterface.OnClickListener {
   public final int which;
   public final GaugeInfoDialog dialog;

   public GaugeDialogClickListener(GaugeInfoDialog dialog, int which) {
      this.which = which;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(DialogInterface dialogInterface, int button) {
      OverlayHint hint;
      FragmentActivity activity;
      switch(this.which) {
      case 0:
         hint = GaugeInfoDialog.findReminderTag(this.dialog.requireActivity());
         if(hint != null) {
            (new ActivityTask(hint, 1)).postDelayed(20000L);
         }

         return;
      default:
         activity = this.dialog.requireActivity();
         hint = GaugeInfoDialog.findReminderTag(activity);
         if(hint != null) {
            hint.requests.b = true;
            hint.animating = true;
            MessageDialog.showMessage(activity, activity.getString(2131952150));
         }
      }
   }
}
