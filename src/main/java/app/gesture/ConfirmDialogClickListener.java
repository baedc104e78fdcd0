/*
 * Handles both buttons of ReminderDialog. Each click builds a fresh r_2 from a new ReminderTask
 * and the host MainActivity, then calls d() on it. The negative button (which 1) also sets b to
 * true first, so the two buttons differ only in that flag.
 */
package app.gesture;

import android.content.DialogInterface;

import com.bumptech.glide.manager.r_2;

import net.melmeza.melmeza.activity.MainActivity;

public final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
   public final int which;
   public final ReminderDialog dialog;

   public ConfirmDialogClickListener(ReminderDialog dialog, int which) {
      this.which = which;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(DialogInterface dialogInterface, int button) {
      switch(this.which) {
      case 0: {
         MainActivity activity = (MainActivity)this.dialog.requireActivity();
         (new r_2(new ReminderTask(activity), activity)).d();
         return;
      }
      default: {
         MainActivity activity = (MainActivity)this.dialog.requireActivity();
         r_2 request = new r_2(new ReminderTask(activity), activity);
         request.b = true;
         request.d();
         return;
      }
      }
   }
}
