/*
 * Opens the tank settings screen when a fuel tank entry's edit button is used. It replaces the
 * dynamic frame in the parent fragment manager and adds the change to the back stack, so Back
 * returns to the list.
 */
package net.melmeza.melmeza.activity;

import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.system.EditButtonListener;

public final class FuelTankEditTextListener extends EditButtonListener {

    public final FuelTankListAdapter adapter;

    public FuelTankEditTextListener(FuelTankListAdapter adapter) {
        super(adapter);
        this.adapter = adapter;
    }

    @Override
    public final void startEditing(EditText et) {
        var adapter = this.adapter;
        FragmentManager parentFragmentManager = adapter.owner.getParentFragmentManager();
        var transaction = parentFragmentManager.beginTransaction();
        // The EditText's tag must be a ProfileKeyListener, which supplies the profile id. The
        // field's current text is passed along, and the last flag is true only when the adapter
        // holds more than one id.
        transaction.replace(R.id.frame_dynamic, SettingsActivity.CarFuelTankManagerFragment.TankSettingsFragment.newInstance(
                ((ProfileKeyListener) et.getTag()).profileId, et.getText().toString(),
                adapter.ids.length > 1));
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
