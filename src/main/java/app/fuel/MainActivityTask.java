/*
 * Runs one of several actions on a MainActivity, chosen by the tag given at construction, so one
 * Runnable type can be posted for each action. Tags 0 and 1 slide the mode container to a new
 * view, and 2 animates the gauge panes. Tag 3 passes a preference handler to a helper, 4 handles
 * disconnecting or opens the car actions dialog, 5 closes the drawer, and any other tag connects.
 */
package app.fuel;

import net.melmeza.melmeza.R;

import app.listeners.PreferenceActionHandler;

import app.preferences.dialog.CarActionsDialog;

import app.sensors.ModeSwitcher;
import app.sensors.Modes;

import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.gauge.gauges.MainGauges;

public final class MainActivityTask implements Runnable {
    public final int tag;
    public final MainActivity activity;

    public MainActivityTask(final MainActivity activity0, final int val) {
        this.tag = val;
        this.activity = activity0;
    }

    @Override
    public final void run() {
        // Tags 0 and 1 run identical code.
        switch (this.tag){
            case 0: {
                int containerId = Modes.CONTAINER_ID;
                // The view must be a ModeSwitcher or the cast fails; a missing view throws
                // NullPointerException at switchView.
                ModeSwitcher switcher = (ModeSwitcher) activity.findViewById(containerId);
                switcher.switchView(true, R.anim.slide_in_top, R.anim.slide_out_bottom, null);
                break;
            }
            case 1: {
                int containerId = Modes.CONTAINER_ID;
                ModeSwitcher switcher = (ModeSwitcher) activity.findViewById(containerId);
                switcher.switchView(true, R.anim.slide_in_top, R.anim.slide_out_bottom, null);
                break;
            }
            case 2:
                MainGauges.animatePanes(activity);
                break;
            case 3: {
                PreferenceActionHandler handler = new PreferenceActionHandler(24);
                com.bumptech.glide.manager.r_2.m(activity, handler);
                break;
            }
            case 4:
                // After a disconnect, the first-launch flag is set and the drawer is closed.
                // Without a disconnect, the flag is set when no service is bound yet (the toolbox
                // opens once it is). Otherwise the car actions dialog opens.
                boolean disconnected = activity.disconnect(false);
                if (disconnected) {
                    activity.firstLaunchChecked = true;
                    activity.closeDrawer();
                }
                else {
                    if (activity.getBoundService() == null) {
                        activity.firstLaunchChecked = true;
                    } else {
                        com.bumptech.glide.c_2.o(activity, CarActionsDialog.class, null, "ToolBox", true);
                    }
                }
                break;
            case 5:
                activity.closeDrawer();
                break;
            default:
                // Any tag outside 0 to 5, negative ones included, connects.
                activity.connect();
        }

    }
}
