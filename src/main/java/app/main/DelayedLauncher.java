/*
 * Runnable that does one of two UI actions chosen by kind: kind 0 passes the activity and the
 * SettingsDialog class to a helper call, and any other kind sets a preference and every collected
 * menu action to false before handing the activity on.
 */
package app.main;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import app.gesture.DefaultFalsePreference;
import app.gesture.MenuActionBase;
import app.menu.AppStateHelper;
import net.melmeza.melmeza.activity.MainActivity;

public final class DelayedLauncher implements Runnable {

    public final int kind;
    public final FragmentActivity activity;

    public DelayedLauncher(FragmentActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                com.bumptech.glide.c_2.n(this.activity, SettingsDialog.class, null);
                return;
            default: {
                // Any nonzero kind needs a MainActivity; another activity type fails this cast.
                MainActivity mainActivity = (MainActivity) this.activity;
                new DefaultFalsePreference(mainActivity).trySetValue(Boolean.FALSE);
                for (MenuActionBase action : (ArrayList<MenuActionBase>) AppStateHelper.collectActions(mainActivity, true)) {
                    action.trySetValue(Boolean.FALSE);
                }
                com.bumptech.glide.manager.r_2.n(mainActivity);
                return;
            }
        }
    }
}
