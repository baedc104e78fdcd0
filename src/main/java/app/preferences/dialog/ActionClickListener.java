/*
 * Turns a button's action code into a NavigationRunnable index for the owning dialog and passes
 * that runnable, with the host activity, to CarProfileManager.requireProfile.
 */
package app.preferences.dialog;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import net.melmeza.melmeza.preferences.car.CarProfileManager;

public final class ActionClickListener
        implements View.OnClickListener {
    public final int action;
    public final CarActionsDialog dialog;
    public final FragmentActivity activity;

    public ActionClickListener(CarActionsDialog dialog, FragmentActivity activity, int action) {
        this.action = action;

        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Codes 1 and 2 keep their value, 0 becomes index 3, and any other code (CarActionsDialog
        // passes 3 for the memory row) becomes index 0; getClass() on the dialog throws
        // NullPointerException before a runnable is built if the dialog is null.
        switch (this.action) {
            case 0:
                this.dialog.getClass();
                CarProfileManager.requireProfile(this.activity, new NavigationRunnable(this.dialog, 3));
                break;
            case 1:
                this.dialog.getClass();
                CarProfileManager.requireProfile(this.activity, new NavigationRunnable(this.dialog, 1));
                break;
            case 2:
                this.dialog.getClass();
                CarProfileManager.requireProfile(this.activity, new NavigationRunnable(this.dialog, 2));
                break;
            default:
                this.dialog.getClass();
                CarProfileManager.requireProfile(this.activity, new NavigationRunnable(this.dialog, 0));
                break;
        }

    }

}
