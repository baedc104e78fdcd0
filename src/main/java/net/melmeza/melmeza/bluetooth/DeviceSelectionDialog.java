package net.melmeza.melmeza.bluetooth;

import android.app.AlertDialog;

import androidx.fragment.app.FragmentActivity;

import net.melmeza.melmeza.R;

import app.profile.ValueProvider;

/**
 * Let the user select a bluetooth device, which is then directly stored
 * into the app settings.
 */
public class DeviceSelectionDialog extends DeviceSelectDialogBase {

    /**
     * The host must be a SettingsActivity, because BluetoothPreferenceBinder casts to it.
     */
    @Override
    public final ValueProvider createPresenter(final FragmentActivity activity) {
        return new BluetoothPreferenceBinder(activity);
    }

    /**
     * Keeps the base builder setup and only adds the title.
     */
    @Override
    public final AlertDialog.Builder createBuilder() {
        return super.createBuilder().setTitle(R.string.title_choose_device);
    }
}
