/*
 * Reminder dialog plus the static check that decides when it is handed to c_2.o.
 * showReminderIfNeeded posts an action-0 ActivityTask 2 seconds out whenever a resumed BaseDialog,
 * AuthFlowFragment or PermissionRequestFragment exists or the drawer is open. That task calls back
 * into this check, so it repeats until the screen is free. A null or finishing activity ends the
 * cycle silently. Its buttons go to ConfirmDialogClickListener.
 */
package app.gesture;

import android.app.AlertDialog;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.c_2;

import java.util.Iterator;

import app.auth.AuthFlowFragment;
import app.permission.PermissionRequestFragment;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.gui.BaseDialog;
import net.melmeza.melmeza.gui.ThemedDialog;

public class ReminderDialog extends ThemedDialog {
   public static void showReminderIfNeeded(MainActivity activity) {
      if(activity != null && !activity.isFinishing()) {
         Iterator iterator = activity.getSupportFragmentManager().getFragments().iterator();

         while(iterator.hasNext()) {
            Fragment fragment = (Fragment)iterator.next();
            // One blocking fragment is enough; the first match schedules the retry and returns.
            if(fragment.isResumed() && (fragment instanceof BaseDialog || fragment instanceof AuthFlowFragment || fragment instanceof PermissionRequestFragment)) {
               (new ActivityTask(activity, 0)).postDelayed(2000L);
               return;
            }
         }

         DrawerLayout drawer = (DrawerLayout)activity.findViewById(2131362318);
         boolean drawerOpen;
         if(drawer != null) {
            drawerOpen = drawer.isDrawerOpen(8388611);
         } else {
            drawerOpen = false;
         }

         if(drawerOpen) {
            (new ActivityTask(activity, 0)).postDelayed(2000L);
         } else {
            c_2.o(activity, ReminderDialog.class, null, null, false);
         }

      }
   }

   @Override
   public final AlertDialog.Builder createBuilder() {
      // The message joins two strings, with the second in parentheses on a new line.
      return super.createBuilder().setTitle(2131952148).setMessage(this.getString(2131952147) + "\n(" + this.getString(2131952150) + ")").setPositiveButton(2131952144, new ConfirmDialogClickListener(this, 0)).setNegativeButton(2131952141, new ConfirmDialogClickListener(this, 1));
   }
}
