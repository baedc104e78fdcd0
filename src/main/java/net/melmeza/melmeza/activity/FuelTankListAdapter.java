/*
 * Specialises the shared item list base for a profile's fuel tanks. Names come from a
 * TankNameResolver for the current car profile, rows use the fuel tank editor layout, and each
 * bound row's set button opens the editor through one shared listener.
 */
package net.melmeza.melmeza.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.profile.TankNameResolver;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.preferences.car.CarProfileManager;

public final class FuelTankListAdapter extends AbstractItemListBase {

    public final FuelTankEditTextListener editTextListener;
    public final SettingsActivity.CarFuelTankManagerFragment owner;

    public FuelTankListAdapter(SettingsActivity.CarFuelTankManagerFragment f, Fragment parent, View view) {
        super(parent, view, new TankNameResolver(view.getContext(), CarProfileManager.profileId),
                R.string.text_fuel_tank_error, R.string.file_not_specified, 2131952899, R.string.pref_clickme, R.layout.fuel_tank_editor,
                null, null);
        editTextListener = new FuelTankEditTextListener(this);
        owner = f;
    }

    @Override
    public final void bindItem(ViewGroup viewGroup, String s) {
        var btn = viewGroup.findViewById(R.id.action_set_fuel_tank);
        btn.setOnClickListener(editTextListener);
    }
}
