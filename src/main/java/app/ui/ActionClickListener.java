/*
 * Click handler whose behaviour is fixed by the action code given at construction: code 0 hands
 * the clicked view to the activity's openDrawer, and every other code passes the activity and a
 * new ServiceDispatcher(27) to r_2.m.
 */
package app.ui;

import app.fuel.ServiceDispatcher;

import android.view.View;

import com.bumptech.glide.manager.r_2;

import net.melmeza.melmeza.activity.MainActivity;

public final class ActionClickListener implements View.OnClickListener {

    public final int action;
    public final MainActivity activity;

    public ActionClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // action 0 opens the drawer, any other action dispatches task 27
        switch (action) {
            case 0:
                activity.openDrawer(view);
                break;
            default:
                r_2.m(activity, new ServiceDispatcher(27));
                break;
        }
    }
}
