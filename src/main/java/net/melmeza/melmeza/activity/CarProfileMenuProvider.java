/*
 * Supplies the options menu of the car profile manager screen. It inflates the profile menu and
 * handles only the import item: it shows a toast naming the accepted file extension, then starts a
 * file pick whose result feeds a ProfileImportTask bound to the manager's store.
 */
package net.melmeza.melmeza.activity;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.view.MenuProvider;

import tasks.Callback;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.activity.SettingsActivity.CarProfileManagerFragment;
import app.profile.CarPreferenceFactory;
import app.profile.ProfileImportTask;
import app.ui.util.UiUtils;

public final class CarProfileMenuProvider implements MenuProvider {
    public final CarProfileManagerFragment fragment;

    public CarProfileMenuProvider(CarProfileManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.settings_car_profile, menu);
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        // Only the import action is handled here; returning false for any other id lets the menu
        // system pass the event on to other handlers.
        if (item.getItemId() == R.id.action_car_profile_import) {
            CarProfileManagerFragment fragment = this.fragment;
            UiUtils.toast(
                fragment.getString(R.string.car_profile_import)
                    + " (*."
                    + "hprof"
                    + ')', true);
            CarProfileManagerFragment.getImportHelper(fragment).
                pick(new ProfileImportTask(
                    (CarPreferenceFactory) CarProfileManagerFragment.getManager(fragment).store,
                    new Callback(this, 2)));
            return true;
        }
        return false;
    }

    @Override
    public final void onPrepareMenu(Menu menu) {}

    @Override
    public final void onMenuClosed(Menu menu) {}
}
