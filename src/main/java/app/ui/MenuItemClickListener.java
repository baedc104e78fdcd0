/*
 * Menu click handler switched by mode. Mode 0 opens a colour picker for the current car profile's
 * string preference with white as the given colour. Any other mode shows EditRangeDialog through
 * c_2.n with no arguments. Both branches return true, which marks the click as handled.
 */
package app.ui;

import app.profile.DefaultStringPreference;

import android.graphics.Color;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;

import net.melmeza.melmeza.preferences.ColorPickerDialogFragment;
import net.melmeza.melmeza.preferences.car.CarProfileManager;

public final class MenuItemClickListener implements MenuItem.OnMenuItemClickListener {

    public final GaugePane parent;
    public final int mode;

    public MenuItemClickListener(GaugePane parent, int mode) {
        this.mode = mode;
        this.parent = parent;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        switch (mode) {
            case 0:
                // The pane's context must be a FragmentActivity, or the cast throws
                // ClassCastException.
                FragmentActivity context = (FragmentActivity) parent.getContext();
                ColorPickerDialogFragment.show(context, new DefaultStringPreference(context, CarProfileManager.profileId), Color.WHITE);
                return true;
            default:
                com.bumptech.glide.c_2.n((FragmentActivity) parent.getContext(), EditRangeDialog.class, null);
                return true;
        }
    }
}
