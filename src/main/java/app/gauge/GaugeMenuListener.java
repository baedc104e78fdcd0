/*
 * Handles the two gauge context-menu entries that GaugeView creates. Action 0 opens a color picker
 * for the gauge's color in the current car profile. Any other action opens the parameter
 * configuration dialog with the gauge index in its arguments. Both cases cast the gauge's context
 * to a FragmentActivity, so the gauge must be hosted by one.
 */
package app.gauge;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;

import app.profile.ProtocolListPreference;
import app.profile.ProtocolSettings;
import app.profile.StringArrayLookup;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.gauge.ParameterConfigDialog;
import net.melmeza.melmeza.preferences.ColorPickerDialogFragment;
import net.melmeza.melmeza.preferences.car.CarProfileManager;

public final class GaugeMenuListener implements MenuItem.OnMenuItemClickListener {
    public final GaugeView owner;
    public final int action;

    public GaugeMenuListener(final GaugeView gaugeView, final int action) {
        this.action = action;
        owner = gaugeView;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The action values come from GaugeView.onCreateContextMenu: 0 for color and 1 for config,
        // so any nonzero value falls through to the config dialog.
        switch (action) {
            case 0 -> {
                final var container = (FragmentActivity) owner.getContext();
                showColorPickerDialog(container, owner.getIndex());
                return true;
            }
            default -> {
                final var container = (FragmentActivity) owner.getContext();
                final var arguments = new Bundle();
                // The gauge index goes into the arguments under the key "gaugeIndex".
                arguments.putInt("gaugeIndex", owner.getIndex());
                com.bumptech.glide.c_2.o(container, ParameterConfigDialog.class, arguments,
                        "ParameterConfigDialog", false);
                return true;
            }
        }
    }

    private void showColorPickerDialog(final FragmentActivity container, final int index) {
        // The color is looked up by gauge index in the settings of the current profile.
        final String profileId = CarProfileManager.profileId;
        final var preferences = new ProtocolSettings(container, profileId);
        final var colorPreference = new ProtocolListPreference(preferences, R.string.gname_color_indicator, new StringArrayLookup(preferences.context, preferences));
        // The color entry is looked up by the gauge's index in the profile's color list
        // preference.
        final var color = colorPreference.findPreference(index);
        ColorPickerDialogFragment.show(container, color, index);
    }
}
