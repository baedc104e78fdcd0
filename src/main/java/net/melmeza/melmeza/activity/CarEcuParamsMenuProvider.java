/*
 * Supplies the options menu for the ECU parameter queue settings fragment: it inflates the
 * settings menu and handles only the clear item, asking for a yes/no confirmation before anything
 * is cleared, while every other item returns false so other handlers can take it.
 */
package net.melmeza.melmeza.activity;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import app.callbacks.ListenerAdapter;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.gui.YesNoDialog;
import androidx.core.view.MenuProvider;

public final class CarEcuParamsMenuProvider implements MenuProvider {

    public final SettingsActivity.CarEcuParamsQueueConfigFragment f;

    public CarEcuParamsMenuProvider(SettingsActivity.CarEcuParamsQueueConfigFragment f) {
        this.f = f;
    }

    @Override
    public final void onPrepareMenu(Menu menu) {
    }

    @Override
    public final void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_settings, menu);
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        var id = item.getItemId();

        // The clear item is always consumed, even when no dialog appears: a missing adapter or an
        // empty item list simply does nothing, since there is nothing to clear.
        if (id == R.id.menu_clear) {
            var adapter = SettingsActivity.CarEcuParamsQueueConfigFragment.getConfigWrapper(f).adapter;

            if (adapter != null) {

                if (!adapter.items.isEmpty()) {
                    YesNoDialog.showWithListener(f.requireActivity(),
                            f.getString(R.string.pref_clear) + "?",
                            "", new ListenerAdapter(this, 20));
                }
            }

            return true;
        }

        return false;
    }

    @Override
    public final void onMenuClosed(Menu menu) {
    }
}
