/*
 * Runs one of several deferred UI jobs, picked by the action code, on the object this task was
 * built with once onReferenceAvailable receives it. Actions 0 and 1 put off their dialog by
 * calling postDelayed again while a resumed dialog-type fragment or the open drawer is in the way.
 * Action 2 restarts marquee text in the settings header every 20 seconds while a refresher exists.
 * Action 3 repeats every 20 seconds while the gear signal stays HIGH. Any other code passes a
 * message bundle to c_2.n. A branch that returns without calling postDelayed asks for no further
 * run.
 */
package app.gesture;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.c_2;
import com.bumptech.glide.manager.r_2;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import app.auth.AuthFlowFragment;
import app.main.AppGlobals;
import app.main.GearIndicatorView;
import app.main.SettingsDialog;
import app.permission.PermissionRequestFragment;
import signal.SignalLevel;
import app.graphics.ColorUtils;
import app.work.tasks.WorkerTaskRunnable;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.gui.AlertIconDialog;
import net.melmeza.melmeza.gui.BaseDialog;

public final class ActivityTask extends WorkerTaskRunnable {
   /**
    * Picks the branch in onReferenceAvailable; 0 to 3 have their own cases and every other value
    * goes to the message branch.
    */
   public final int action;

   public ActivityTask(Object reference, int action) {
      super(reference);
      this.action = action;
   }

   @Override
   public final void onReferenceAvailable(Object reference) {
      switch(this.action) {
      case 0:
         // Delegates entirely; ReminderDialog itself posts a new action-0 task while the screen is
         // busy.
         ReminderDialog.showReminderIfNeeded((MainActivity)reference);
         return;
      case 1: {
         OverlayHint hint = (OverlayHint)reference;
         // A dismissed hint ends here without scheduling another run.
         if(!hint.dismissed) {
            r_2 requests = hint.requests;
            MainActivity activity = (MainActivity)((WeakReference)requests.d).get();
            if(activity != null && requests.g()) {
               Iterator iterator = activity.getSupportFragmentManager().getFragments().iterator();

               while(iterator.hasNext()) {
                  Fragment fragment = (Fragment)iterator.next();
                  if(fragment.isResumed() && (fragment instanceof BaseDialog || fragment instanceof AuthFlowFragment || fragment instanceof PermissionRequestFragment)) {
                     // Another dialog is showing; try again later
                     this.postDelayed(10000L);
                     return;
                  }
               }

               // Mirrors the check in ReminderDialog: an open drawer postpones the dialog by 10
               // seconds rather than dropping it.
               DrawerLayout drawer = (DrawerLayout)activity.findViewById(2131362318);
               if(drawer != null ? drawer.isDrawerOpen(8388611) : false) {
                  this.postDelayed(10000L);
                  return;
               }

               // The tag is looked up again because the view holding it may be gone by the time
               // the task runs; without it nothing is shown and nothing is rescheduled.
               if(GaugeInfoDialog.findReminderTag(activity) != null) {
                  c_2.o(activity, GaugeInfoDialog.class, null, "ReminderDialogTag", false);
               }
            }
         }

         return;
      }
      case 2: {
         SettingsDialog settings = (SettingsDialog)reference;
         if(settings.refresher != null) {
            ViewGroup row = settings.headerRow;
            int childCount = row.getChildCount();

            for(int i = 0; i < childCount; ++i) {
               TextView child = (TextView)row.getChildAt(i);
               // Toggling selection restarts the marquee
               child.setSelected(false);
               child.setSelected(true);
            }

            // The next run is requested only while refresher is set, so clearing refresher stops
            // this loop at its next tick.
            this.postDelayed(20000L);
         }
         return;
      }
      case 3: {
         GearIndicatorView indicator = (GearIndicatorView)reference;
         Activity activity = ColorUtils.findActivity(indicator);
         if(activity != null && !activity.isFinishing()) {
            // While HIGH, the next run is requested before the selection toggle restarts the
            // indicator's marquee.
            if(AppGlobals.gearController.engine.level == SignalLevel.HIGH) {
               this.postDelayed(20000L);
               indicator.setSelected(false);
               indicator.setSelected(true);
            } else {
               // Once the level is no longer HIGH, no run is requested and pendingTask is cleared
               // while holding the indicator's monitor.
               synchronized(indicator) {
                  indicator.pendingTask = null;
               }
            }
         }
         return;
      }
      default: {
         FragmentActivity activity = (FragmentActivity)reference;
         // Wraps the string resource in a one-entry Bundle under the key "message".
         String message = activity.getString(2131952345);
         Bundle extras = new Bundle(1);
         extras.putString("message", message);
         c_2.n(activity, AlertIconDialog.class, extras);
         return;
      }
      }
   }
}
