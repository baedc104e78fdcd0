/*
 * Menu action bound to a fixed string resource. Its apply3 runs the ReminderDialog check against
 * the given activity and ignores the requests argument.
 */
package app.gesture;

import android.content.Context;

import com.bumptech.glide.manager.r_2;

import net.melmeza.melmeza.activity.MainActivity;

public class ReminderTask extends MenuActionBase {
   public ReminderTask(Context context) {
      super(context, 2131952558);
   }

   @Override
   public final void apply3(MainActivity activity, r_2 requests) {
      ReminderDialog.showReminderIfNeeded(activity);
   }
}
